/*
 * Builds and refreshes the single-day screen: one column of hour rows, an all-day strip above it,
 * and timed event blocks placed over the hours. onCreateView inflates the layout, sizes the hour
 * rows from the screen density and scrolls to a starting hour; resetViews then loads the day's
 * events on a worker thread and redraws everything on the UI thread. Timed events are chained into
 * overlap groups, and each group becomes one horizontal row of equal-width columns. Within a row,
 * an event goes into the first column where it collides with nothing already placed. Every layout
 * helper catches and logs its own exceptions, so a failure leaves a partly drawn view rather than
 * a crash.
 */
package com.evravan.chainsyscalendar.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.config.CSCalendarIConfiguration;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.dto.CalendarDTO;
import com.evravan.chainsyscalendar.dto.EventDTO;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;
import com.evravan.chainsyscalendar.utility.CSCalendarAlert;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Vector;

public class DayView implements CSCalendarIConfiguration
{
	private String				TAG					= "DayView";
	/**
	 * Pixel height of one hour row; every event height and vertical offset is a time value
	 * multiplied by this, and determineScreenDensity replaces the default.
	 */
	private int					timeLineHeight		= 60;
	/**
	 * Height of each all-day row, recomputed as half of timeLineHeight.
	 */
	private int					allDayEventHeight	= 30;
	private CalendarDAO			calendarDAO;
	/**
	 * Indices into eventInfo of the all-day events, rebuilt by getDayEvents; null before the first
	 * reset, which loadAllDayEvents guards against.
	 */
	private Vector<Integer>		allDayCount			= null;
	/**
	 * Replaced with a fresh list on the worker thread on each reset.
	 */
	private ArrayList<EventDTO>	mEventMainList;
	/**
	 * Positions in this array are what view tags, allDayCount and the grouping vectors hold; it is
	 * assigned only on the UI thread in onPostExecute.
	 */
	private EventDTO[]			eventInfo			= null;
	private View				rootView;
	private Activity			context				= null;
	private LinearLayout		allDayLayout		= null;
	private RelativeLayout		events				= null;

	/**
	 * Must run before any other method, since it sets context and rootView; events are not drawn
	 * here, only by resetViews. If inflation throws, the method returns null.
	 */
	public View onCreateView(Activity context, long timeInMillis, int timePosition)
	{
		try
		{
			this.context = context;
			rootView = context.getLayoutInflater().inflate(R.layout.inflater_calendar_day_view, null);
			calendarDAO = new CalendarDAO(this.context);
			initialization(timePosition);
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return rootView;
	}

	public View getRootView()
	{
		return rootView;
	}

	private void initialization(int timePosition)
	{
		try
		{
			events = rootView.findViewById(R.id.day_events);
			allDayLayout = rootView.findViewById(R.id.day_allDay_event);
			// Density must be applied before scrollView, because the scroll target is computed
			// from timeLineHeight.
			determineScreenDensity();
			setTimeLayout();
			setTimeEvent();
			scrollView(timePosition);
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void determineScreenDensity()
	{
		try
		{
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenDensity = metrics.densityDpi;
			if(screenDensity == DisplayMetrics.DENSITY_HIGH)
			{
				// getDimension returns pixels, so a 60px dimension on a high-density screen gives
				// a 63px hour row and 31px all-day rows.
				timeLineHeight = (int) context.getResources().getDimension(R.dimen.time_text_height) + 3;
			}
			else if(screenDensity == DisplayMetrics.DENSITY_XXHIGH)
			{
				timeLineHeight = (int) context.getResources().getDimension(R.dimen.time_text_height) + 2;
			}
			else if(screenDensity == DisplayMetrics.DENSITY_TV)
			{
				timeLineHeight = (int) context.getResources().getDimension(R.dimen.time_text_height) + 2;
			}
			else
			{
				timeLineHeight = (int) context.getResources().getDimension(R.dimen.time_text_height) + 1;
			}
			allDayEventHeight = timeLineHeight / 2;
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	public void scrollView(int timePos)
	{
		// The target is timePos plus seven rows; with timePos 2 and 60px rows the view ends at
		// 540px.
		final int scroll = timePos + 7;
		try
		{
			final ScrollView scrollView = rootView.findViewById(R.id.day_scroll);
			scrollView.requestDisallowInterceptTouchEvent(true);
			// Posting defers the scroll until the view has been laid out; before layout the scroll
			// view cannot move.
			scrollView.post(new Runnable()
			{

				@Override
				public void run()
				{
					int currentPosition = scrollView.getScrollY();
					int height = scroll * timeLineHeight;
					// Scrolling by the difference from the current offset lands on the same
					// absolute position wherever the view started, e.g. from 200 to 540 scrolls by
					// 340.
					int scrollTo = height - currentPosition;
					scrollView.scrollBy(0, scrollTo);
				}
			});
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void setTimeEvent()
	{
		try
		{
			LinearLayout dayTimeEvents = rootView.findViewById(R.id.day_time_events);
			// Expects at least 24 TextView children; a missing or different child throws, is
			// logged, and leaves the later rows unset.
			for(int i = 0; i < 24; i++)
			{
				TextView timeRow = (TextView) dayTimeEvents.getChildAt(i);
				// Replaces the layout ids with 0 to 23; this runs again on every reset.
				timeRow.setId(i);
				timeRow.setClickable(true);
				timeRow.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Hour rows are clickable but take no action
					}
				});
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void setTimeLayout()
	{

		try
		{
			LinearLayout dayTimeLayout = rootView.findViewById(R.id.day_time_text);
			for(int i = 0; i < 24; i++)
			{
				TextView timeText = (TextView) dayTimeLayout.getChildAt(i);
				// TIMES must hold at least 24 labels, one per child row.
				timeText.setHint(TIMES[i]);
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Loads the events for the day containing timeInMillis, then redraws them. showAll also admits
	 * events whose ids are missing from the current-id string, marking them as not editable.
	 */
	public void resetViews(final long timeInMillis, final boolean showAll)
	{
		try
		{
			new AsyncTask<Void, Void, Void>()
			{

				private Animation	animFadeIn;
				private Animation	animFadeOut;
				private String		currentEventIds;
				private ProgressBar	progressBar;
				private EventDTO[]	loadedEvents;

				@Override
				protected void onPreExecute()
				{
					super.onPreExecute();
					animFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
					animFadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
					// The progress bar fades in while loading and out once loading ends, even when
					// loading failed.
					progressBar = rootView.findViewById(R.id.day_view_loading_progress);
					progressBar.setAnimation(animFadeIn);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				protected Void doInBackground(Void... params)
				{
					readCurrentEvents(timeInMillis);
					// The array is copied from the list on the worker thread, so the UI thread
					// works only on this snapshot.
					loadedEvents = mEventMainList.toArray(new EventDTO[mEventMainList.size()]);
					currentEventIds = getCurrentSiteEvents();
					return null;
				}
				@Override
				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
					progressBar.setAnimation(animFadeOut);
					progressBar.setVisibility(View.INVISIBLE);
					try
					{
						// This order matters: eventInfo must be set before createEvents indexes
						// it, and the expand tag must be reset to "0" before createEvents, so that
						// setAllEventsExpand attaches its listener again.
						eventInfo = loadedEvents;
						expandLayOutInitialization();
						removeViews();
						setTimeEvent();
						createEvents(currentEventIds, showAll);
					} catch(Exception e)
					{
						Log.e(TAG, Log.getStackTraceString(e));
					}
				}
			}.execute();
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void readCurrentEvents(long timeInMillis)
	{
		// A new list is made first, so a failed query leaves an empty list rather than a stale
		// one.
		mEventMainList = new ArrayList<EventDTO>();
		try
		{
			GregorianCalendar calendar = CSCalendarUtilityManager.changeWeekFirstDayToSunday();
			calendar.setTimeInMillis(timeInMillis);
			// Truncating to midnight makes the query cover the whole day, whatever the time of day
			// passed in.
			calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
			calendar.set(GregorianCalendar.MINUTE, 0);
			calendar.set(GregorianCalendar.SECOND, 0);
			calendar.set(GregorianCalendar.MILLISECOND, 0);
			long startTimeFrom = calendar.getTimeInMillis();
			// The end bound is the same midnight, so both date strings name the same single day.
			calendar.setTimeInMillis(startTimeFrom);
			long startTimeTo = calendar.getTimeInMillis();
			// The year is taken from the original time, formatted as a four-digit year and parsed
			// back to an int.
			int year = Integer.parseInt(CSCalendarUtilityDateFormatter.getDateFormatterForYYYY(timeInMillis));
			mEventMainList.addAll(prepareEventList(startTimeFrom, startTimeTo, year));
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private ArrayList<EventDTO> prepareEventList(long startTimeFrom, long startTimeTo, int year)
	{
		ArrayList<EventDTO> events = new ArrayList<EventDTO>();
		CalendarAssignmentDAO calendarAssignmentDAO = new CalendarAssignmentDAO(context);
		CSCalendarPreferenceManager preferenceManager = new CSCalendarPreferenceManager(context);
		try
		{
			EventDAO eventDAO = new EventDAO(context);
			CalendarDAO calendarDAO = new CalendarDAO(context);
			// Only calendars that are visible for the current app id are queried.
			ArrayList<String> calendarNameList = calendarAssignmentDAO.getCalendarNameListBaseOnVisibility(preferenceManager.getAppId());
			String startDate = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(startTimeFrom);
			String endDate = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(startTimeTo);
			// An empty calendar list skips the loop, so no events are fetched at all.
			// One-off events are fetched per visible calendar, as the yearly ones.
			for(int i = 0; i < calendarNameList.size(); i++)
			{
				// Each visible calendar contributes its yearly events first, then its one-off
				// events for the day; an exception stops the loop, and the events gathered so far
				// are still returned.
				int calendarRowId = calendarDAO.getCalendarId(calendarNameList.get(i)).getCalendarRowId();
				events.addAll(eventDAO.fetchYearlyEventDetailsForCalendarIdBase(startDate, endDate, calendarRowId, year));
				events.addAll(eventDAO.fetchEventDetails(startDate, endDate, calendarRowId));
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return events;
	}

	private String getCurrentSiteEvents()
	{
		if(mEventMainList == null)
		{
			return null;
		}
		// Ids are wrapped in commas, e.g. ids 3 and 13 give ",3,13,", so a search for ",3,"
		// matches only the whole id 3 and not 13.
		StringBuilder events = new StringBuilder(",");
		for(EventDTO eventDTO : mEventMainList)
		{
			events.append(eventDTO.getEventId());
			events.append(",");
		}
		return events.toString();
	}

	private void expandLayOutInitialization()
	{
		try
		{
			ImageView allDayEventsExpand = rootView.findViewById(R.id.all_day_events_expand);
			LinearLayout expandImageLayout = rootView.findViewById(R.id.expand_image_lay);
			// "0" marks the reset state; setAllEventsExpand attaches its click listener only when
			// it finds this tag.
			expandImageLayout.setTag("0");
			allDayEventsExpand.setVisibility(View.INVISIBLE);
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void removeViews()
	{
		try
		{
			if(events != null)
			{
				events.removeAllViews();
			}
			if(allDayLayout != null)
			{
				allDayLayout.removeAllViews();
			}
			// The views are looked up again, so both fields are non-null afterwards even if they
			// were null before.
			events = rootView.findViewById(R.id.day_events);
			allDayLayout = rootView.findViewById(R.id.day_allDay_event);
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private TextView getEventView(final String count, final int position)
	{
		// Builds a timed-event block with no click listener; its Integer tag is read back by
		// loadEvents to test columns for collisions.
		TextView tvEventRow = new TextView(context);
		try
		{
			tvEventRow.setClickable(true);
			tvEventRow.setTextColor(Color.WHITE);
			tvEventRow.setMaxLines(3);
			tvEventRow.setEllipsize(TextUtils.TruncateAt.END);
			tvEventRow.setTypeface(null, Typeface.BOLD);
			tvEventRow.setPadding(10, 4, 10, 6);
			tvEventRow.setGravity(Gravity.LEFT);
			if(count == null)
			{
				// Editability was set by getDayEvents: events in the current-id string get the
				// event colour, and the others are grey and disabled.
				if(eventInfo[position].isEditable())
				{
					tvEventRow.setBackgroundResource(R.color.event_color);
				}
				else
				{
					tvEventRow.setBackgroundColor(Color.GRAY);
					tvEventRow.setEnabled(false);
				}
				tvEventRow.setTag(position);
				// The description comes first, followed by the title on a new line when a title
				// exists; at most three lines are shown.
				String summary = eventInfo[position].getDescription() + "\t";
				if(eventInfo[position].getEventTitle() != null)
				{
					summary += "\n" + eventInfo[position].getEventTitle();
				}
				tvEventRow.setText(summary);
			}
			else
			{
				// A non-null count builds a plain text row with no event data.
				tvEventRow.setText(count);
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return tvEventRow;
	}

	private TextView getAllDayEventView(final String count, final int position)
	{
		final TextView expand = new TextView(context);
		try
		{
			expand.setClickable(true);
			expand.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A null count means a real all-day event at index position; otherwise this is
					// the "more" row, and clicking it expands the list.
					if(count == null)
					{
						if(v.isEnabled())
						{
							// The calendar name for the dialog is read from the database on the UI
							// thread at click time.
							CalendarDTO calendarDTO = calendarDAO.getCalendarDetails(eventInfo[position].getCalendarId());
							String description = "";
							// With description "Holiday" and title "New Year", the dialog text
							// becomes "Holiday 's New Year"; an empty or null part is left out.
							if(!"".equals(eventInfo[position].getDescription()) && eventInfo[position].getDescription() != null)
							{
								description = eventInfo[position].getDescription() + " 's ";
							}
							if(!"".equals(eventInfo[position].getEventTitle()) && eventInfo[position].getEventTitle() != null)
							{
								description += eventInfo[position].getEventTitle();
							}
							// Only for the json source type is a source URL looked up by source
							// id; otherwise the dialog gets an empty URL.
							if(CSCalendarFragment.SOURCE_TYPE.equals("json"))
							{
								EventDAO eventDAO = new EventDAO(context);
								String url = eventDAO.getEventSourceTableBySourceId(eventInfo[position].getSourceId());
								CSCalendarAlert.showEventClickedDetailsAlert(context, description, eventInfo[position].getDescription(), calendarDTO.getCalendarName(),
										eventInfo[position].getSourceId(), url);
							}
							else
							{
								CSCalendarAlert.showEventClickedDetailsAlert(context, description, eventInfo[position].getDescription(), calendarDTO.getCalendarName(),
										eventInfo[position].getSourceId(), "");
							}
						}
						else
						{
							CSCalendarAlert.showErrorAlert(context, "Under development");
						}
					}
					else
					{
						loadAllDayEvents(true);
					}
				}
			});
			expand.setTextColor(Color.WHITE);
			expand.setSingleLine();
			expand.setEllipsize(TextUtils.TruncateAt.END);
			expand.setTypeface(null, Typeface.BOLD);
			expand.setPadding(10, 4, 10, 5);
			expand.setGravity(Gravity.LEFT);
			if(count == null)
			{
				// Each all-day row takes its own event colour, converted from the stored string.
				int color = CSCalendarUtilityManager.stringToIntColorConverter(eventInfo[position].getEventColor());
				expand.setBackgroundColor(color);
				expand.setTag(position);
				String summary = eventInfo[position].getDescription() + "\t";
				if(eventInfo[position].getEventTitle() != null)
				{
					summary += "\t" + eventInfo[position].getEventTitle();
				}
				expand.setText(summary);
			}
			else
			{
				// For example, "3" gives the text "3\tmore" in black.
				expand.setText(count + "\t" + "more");
				expand.setTextColor(ContextCompat.getColor(context, R.color.black));
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return expand;
	}

	private void loadAllDayEvents(boolean all)
	{
		try
		{
			// Does nothing when there are no all-day events, so neither the strip nor the arrow
			// changes.
			if(allDayCount != null && allDayCount.size() > 0)
			{
				int allDayEventsSize = allDayCount.size();
				// Collapsed mode shows at most two rows, e.g. 5 all-day events give 2 rows plus a
				// "3 more" row; expanded mode shows all 5.
				if(allDayEventsSize > 2 && !all)
				{
					allDayEventsSize = 2;
				}
				allDayLayout.removeAllViews();
				for(int i = 0; i < allDayEventsSize; i++)
				{
					TextView allDayRow = getAllDayEventView(null, allDayCount.get(i));
					allDayLayout.addView(allDayRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, allDayEventHeight));
					// Each event row is followed by a 1px spacer that acts as a divider.
					allDayLayout.addView(new View(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				}
				if(!all)
				{
					if(allDayCount.size() > 2)
					{
						// The count shown is the number of hidden events, size minus 2.
						TextView allDayRow = getAllDayEventView(allDayCount.size() - 2 + "", -1);
						allDayLayout.addView(allDayRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, allDayEventHeight));
						setAllEventsExpand();
					}
				}
				else
				{
					ImageView allDayEventsExpand = rootView.findViewById(R.id.all_day_events_expand);
					LinearLayout expandImageLayout = rootView.findViewById(R.id.expand_image_lay);
					// Expanded mode sets the tag to "^" and shows the up arrow, which the arrow
					// listener reads to collapse on the next click.
					expandImageLayout.setTag("^");
					allDayEventsExpand.setVisibility(View.VISIBLE);
					allDayEventsExpand.setImageBitmap(CSCalendarUtilityManager.changeImageColor(context, R.drawable.up_arrow, true));
				}
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void createEvents(String currentEvents, boolean isShowAll)
	{
		try
		{
			// getDayEvents must run first, because it rebuilds allDayCount, which loadAllDayEvents
			// reads.
			Vector<Integer> dayEvents = getDayEvents(currentEvents, isShowAll);
			loadAllDayEvents(false);
			if(dayEvents != null)
			{
				// getSplitedEvents empties dayEvents as it groups the events.
				Vector<Vector<Integer>> events = getSplitedEvents(dayEvents);
				loadEvents(events);
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void setAllEventsExpand()
	{
		try
		{
			final ImageView expandImage = rootView.findViewById(R.id.all_day_events_expand);
			final LinearLayout expand_image_lay = rootView.findViewById(R.id.expand_image_lay);
			// Only the "0" state attaches the listener, so later collapses, which find "v" or "^",
			// do not add it again.
			if(expand_image_lay.getTag().equals("0"))
			{
				expand_image_lay.setClickable(true);
				expandImage.setVisibility(View.VISIBLE);
				expandImage.setImageBitmap(CSCalendarUtilityManager.changeImageColor(context, R.drawable.down_arrow, true));
				expand_image_lay.setTag("v");
				expand_image_lay.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// "v" means collapsed: a click expands and turns the arrow up; any other
						// tag collapses and turns it down.
						if(v.getTag().equals("v"))
						{
							expand_image_lay.setTag("^");
							expandImage.setVisibility(View.VISIBLE);
							expandImage.setImageBitmap(CSCalendarUtilityManager.changeImageColor(context, R.drawable.up_arrow, true));
							loadAllDayEvents(true);
						}
						else
						{
							expand_image_lay.setTag("v");
							expandImage.setVisibility(View.VISIBLE);
							expandImage.setImageBitmap(CSCalendarUtilityManager.changeImageColor(context, R.drawable.down_arrow, true));
							loadAllDayEvents(false);
						}
					}
				});
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private Vector<Integer> getDayEvents(String currentEvents, boolean isShowAll)
	{
		int totalEventsOfSite;
		// This line is outside the try, so a null eventInfo throws to createEvents, which logs it.
		totalEventsOfSite = eventInfo.length;
		Vector<Integer> dayEvents = new Vector<Integer>();
		try
		{
			allDayCount = new Vector<Integer>();
			for(int i = 0; i < totalEventsOfSite; i++)
			{
				// With currentEvents ",3,13," an event with id 13 matches ",13,", while an event
				// with id 1 finds no ",1," and is skipped unless isShowAll is set.
				boolean isNeedToAddToSchedulerList = currentEvents.indexOf("," + eventInfo[i].getEventId() + ",") > -1;
				if(isShowAll || isNeedToAddToSchedulerList)
				{
					// The editable flag is stored on the event itself and later decides its colour
					// and enabled state.
					eventInfo[i].setEditable(isNeedToAddToSchedulerList);
					if(eventInfo[i].isAllDay())
					{
						allDayCount.add(i);
					}
					else
					{
						dayEvents.add(i);
					}
				}
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return dayEvents;
	}

	/**
	 * Groups the timed events into sets whose time ranges chain into each other.
	 */
	private Vector<Vector<Integer>> getSplitedEvents(Vector<Integer> dayEvents)
	{
		Vector<Vector<Integer>> events = new Vector<Vector<Integer>>();
		try
		{
			while(dayEvents.size() > 0)
			{
				int i = dayEvents.get(0);
				// The int is autoboxed, so removeElement removes by value, not by position.
				dayEvents.removeElement(i);
				double lastDateValue = CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[i].getEndDateTime());
				Vector<Integer> tmpEvent = new Vector<Integer>();
				tmpEvent.add(i);
				// The loop reads a snapshot, so removing matched events from dayEvents does not
				// shift the indices being read.
				Vector<Integer> tmpEventsItr = (Vector<Integer>) dayEvents.clone();
				int size = tmpEventsItr.size();
				for(int k = 0; k < size; k++)
				{
					int j = tmpEventsItr.get(k);
					// An event joins the group when it ends at the running end or starts before
					// it. Each remaining event is tested once, in list order, against the end
					// reached so far. For example, 9.0–10.0 then 9.5–11.0 gives one group ending
					// at 11.0; a following 11.0–12.0 only touches that end, so it starts a new
					// group.
					if(lastDateValue == CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getEndDateTime())
							|| lastDateValue > CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getStartDateTime()))
					{
						dayEvents.removeElement(j);
						// The running end only grows, so an event contained in the group does not
						// shorten it.
						if(lastDateValue < CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getEndDateTime()))
						{
							lastDateValue = CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getEndDateTime());
						}
						tmpEvent.add(j);
					}
				}
				events.add(tmpEvent);
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return events;
	}

	private void loadEvents(Vector<Vector<Integer>> events)
	{
		try
		{
			LinearLayout row;
			RelativeLayout rel = null;
			double minute;
			for(int i = 0, total = events.size(); i < total; i++)
			{
				Vector<Integer> tempEvents = events.get(i);
				row = new LinearLayout(context);
				minute = -1;
				while(tempEvents.size() > 0)
				{
					int k = tempEvents.get(0);
					// Each group vector is consumed as its events are placed.
					tempEvents.removeElementAt(0);
					if(minute < 0)
					{
						// minute is the start of the group's first event; the row is placed at
						// this time, and every block inside is offset from it.
						minute = CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getStartDateTime());
					}
					int childCount = row.getChildCount();
					CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getEndDateTime());
					CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getStartDateTime());
					// Look for an existing column where the event overlaps none of the placed events
					boolean noFound = true;
					int j = 0;
					// Columns are tried left to right, and the event goes into the first one where
					// it collides with no block already placed.
					while(j < childCount)
					{
						rel = (RelativeLayout) row.getChildAt(j);
						boolean notMatch = true;
						for(int a = 0, rowChild = rel.getChildCount(); a < rowChild; a++)
						{
							TextView tv = (TextView) rel.getChildAt(a);
							int child = (Integer) tv.getTag();
							// The placed block's index is passed as the first argument and the new
							// event's as the second, so any half-hour padding applies to the new
							// event.
							notMatch = notMatch && !isMatch(child, k);
							if(!notMatch)
							{
								break;
							}
						}
						if(notMatch)
						{
							noFound = false;
							break;
						}
						j++;
					}
					if(noFound)
					{
						// When no column fits, a new column is created and added to the row after
						// the block is placed in it.
						rel = new RelativeLayout(context);
					}
					// With weight 1 and zero width, all columns in a row share its width equally.
					LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
					rel.setLayoutParams(lay);
					// With 60px rows, an event from 9.5 to 11.0 is 90px tall; the block gets 89px
					// after the margins, and, if the row starts at 9.0, a top margin of 31px.
					int rleHeight = (int) ((CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getEndDateTime())
							- CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getStartDateTime())) * timeLineHeight);
					// A zero-length event is drawn half an hour tall, matching the half-hour
					// padding in isMatch.
					if(rleHeight == 0)
						rleHeight = timeLineHeight / 2;
					RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rleHeight - 1);
					layParams.rightMargin = 1;
					layParams.bottomMargin = 1;
					layParams.leftMargin = 1;
					layParams.topMargin = (int) ((CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getStartDateTime()) - minute) * timeLineHeight) + 1;
					rel.addView(getEventView(null, k), layParams);
					if(noFound)
					{
						row.addView(rel);
					}
				}
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The row sits at its group's start inside the events layout, e.g. 9.0 with 60px
				// rows is 540px down.
				layout.topMargin = (int) (minute * timeLineHeight);
				this.events.addView(row, layout);
			}
		} catch(Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns true when event j collides with event k; zero-length events count as half an hour.
	 */
	private boolean isMatch(int k, int j)
	{
		float extra = 0;
		double endDateTime = CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getEndDateTime());
		double startDateTime = CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getStartDateTime());
		double newValue = endDateTime - startDateTime;
		// The half-hour padding applies only to j, here the event being placed, and it widens only
		// j's end in the tests below.
		if(newValue == 0)
		{
			extra = 0.5F;
		}
		boolean needToMove1 = CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getStartDateTime()) != CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getStartDateTime())
				&& CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getEndDateTime()) != (CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getEndDateTime()) + extra);
		boolean needToMove11 = (CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getStartDateTime()) < CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getStartDateTime()))
				&& (CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getStartDateTime()) < CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getEndDateTime()));
		boolean needToMove2 = (CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getStartDateTime()) < (CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getEndDateTime()) + extra))
				&& ((CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getEndDateTime()) + extra) < CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getEndDateTime()));
		boolean needToMove3 = (CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getStartDateTime()) < CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getStartDateTime()))
				&& (CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[k].getStartDateTime()) < (CSCalendarUtilityDateFormatter.getHoursAndMinutes(eventInfo[j].getEndDateTime()) + extra));
		// This is true when the starts are equal, when the padded ends are equal, when j starts
		// strictly inside k, when j's padded end falls strictly inside k, or when k starts strictly
		// inside j. For k 9.0–10.0, j 9.5–11.0 collides, while j 10.0–11.0 only touches and can
		// share the column.
		return !((needToMove1) && (!needToMove11) && (!needToMove2) && (!needToMove3));
	}
}
