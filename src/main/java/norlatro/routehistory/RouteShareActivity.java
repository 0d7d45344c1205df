/*
 * Builds a multi-page PDF report for one stored route and lets the user open or share the written
 * file. onCreate resolves the route id and a fresh output path, then a background task loads the
 * route, its bookmarks and stop events from RouteDBHelper. Back on the UI thread, generatePdf
 * inflates every page as a view and appends it to mPdfLayout, filling pages by measured height
 * through the shared cursor fields mPdfView, mPageLayout, mPageCount and mFilledHeight. Once
 * mPdfLayout has been laid out, a worker thread draws each page view onto a PdfDocument page and
 * writes the file. Then the UI thread hides the progress dialog and shows the view and share
 * buttons.
 */
package norlatro.routehistory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.evravan.norlatro.R;

import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.RouteDTO;
import norlatro.dto.StopEventDTO;
import norlatro.pref.PrefManager;
import norlatro.util.UtilityManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as click listener for all three buttons, so onClick tells them apart by view id.
 */
public class RouteShareActivity extends AppCompatActivity implements
		View.OnClickListener {
	private static final String ACTIVITY_NAME = RouteShareActivity.class
			.getSimpleName();
	/**
	 * Set in initialization before the async task starts, because doInBackground reads from it.
	 */
	private RouteDBHelper mRouteDBHelper;
	private ArrayList<EventDTO> mEventDtoArrayList;
	private RouteDTO mRouteDto;
	/**
	 * The generate button is registered like the others but is only hidden after writing; onClick
	 * has no case for it.
	 */
	private Button mGenerateButton, mViewButton, mShareButton;
	/**
	 * Page geometry comes from integer resources in setPageProperties. mInitialHeight is the space
	 * borders and page number take from every page. mFilledHeight is the running content height of
	 * the page being filled and is reset to 0 at the end of each section.
	 */
	private int mPageHeight, mPageWidth, mHeadingHeight,
			mTableHeadingHeight = 0, mFilledHeight = 0, mInitialHeight, singleRowHeight;
	private LayoutInflater mInflater;
	/**
	 * mPdfLayout holds one wrapper view per PDF page, and runThread reads pages back by child
	 * index, so the order of addView calls is the page order. mPageLayout is the content area of
	 * the page currently being filled.
	 */
	private LinearLayout mPdfLayout, mPageLayout;
	private TextView mFileGeneratedTextView, mPageCount;
	/**
	 * The page wrapper currently being filled; a section adds it to mPdfLayout when it overflows
	 * or when the section ends.
	 */
	private View mPdfView;
	private long mRouteId;
	/**
	 * Points into a directory that is recreated on every start, so only the report of this session
	 * is in it.
	 */
	private File mPdfFilePath;
	private ArrayList<BookmarkDTO> mLocationBookmarkDtoArrayList, mPhotoBookmarkDtoArrayList, mReportBookmarkArrayList;
	private ArrayList<StopEventDTO> mStopEventDtoArrayList;
	/**
	 * Report bookmarks grouped by category; filled in generatePdf and iterated twice there, so
	 * categories keep one order within a run.
	 */
	private HashMap<String, ArrayList<BookmarkDTO>> mReportBookmarkMap = new HashMap<String, ArrayList<BookmarkDTO>>();
	/**
	 * Category names in map iteration order; the index and route detail pages read it, so it must
	 * be filled before they are built.
	 */
	private ArrayList<String> mReportBookmarkCategoryList = new ArrayList<>();
	private ProgressDialog mProgressDialog;
	/**
	 * Kept so onDestroy can cancel loading if the activity goes away first.
	 */
	private GeneratePdfAsyncTask mGeneratePdfAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrefManager prefManager = new PrefManager(RouteShareActivity.this);
		// The theme is applied before setContentView so the layout inflates with the chosen style.
		setTheme(prefManager.getThemeStyle());
		setContentView(R.layout.route_share_activity);
		UtilityManager.setOrientation(RouteShareActivity.this);
		// Must run before the task starts: it sets mRouteDBHelper, mRouteId and mPdfLayout, which
		// the task and generatePdf use.
		initialization();
		mGeneratePdfAsyncTask = new GeneratePdfAsyncTask();
		mGeneratePdfAsyncTask.execute();
		UtilityManager.startTransition(this);
	}

	/**
	 * initializes all the variable and views of the activity
	 */
	private void initialization() {
		try {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null)
				actionBar.setDisplayHomeAsUpEnabled(true);
			mRouteDBHelper = RouteDBHelper.getInstance(this);
			// The route id arrives as a string extra. If it is missing or not numeric, parseLong
			// throws, and the catch below logs it before any view is looked up.
			mRouteId = Long.parseLong(getIntent().getStringExtra("routeidextras"));
			// The file name joins the application name, a fixed marker and the current time,
			// ending in ".pdf".
			String pdfName = UtilityManager.getApplicationName(this)
					+ "_NorlaTro_" + UtilityManager.getCurrentTimes() + ".pdf";

			// The report directory is deleted and created again here, and deleted once more in
			// onDestroy, so reports from earlier sessions do not pile up.
			File dir = new File(RouteShareActivity.this.getFilesDir(),
					"csmaps2gopdfs");
			if (dir.exists()) {
				UtilityManager.delete(dir);
			}
			dir.mkdir();
			// Only a path at this point; runThread writes the file to it.
			mPdfFilePath = new File(dir, pdfName);
			mGenerateButton = findViewById(R.id.generate_file_btn);
			mGenerateButton.setOnClickListener(this);
			mViewButton = findViewById(R.id.view_file_btn);
			mViewButton.setOnClickListener(this);
			mShareButton = findViewById(R.id.share_file_btn);
			mShareButton.setOnClickListener(this);
			mFileGeneratedTextView = findViewById(R.id.generated_file);
			mInflater = LayoutInflater.from(this);
			mPdfLayout = findViewById(R.id.sample_pdf_layout);
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * creates xml views and added to the pdflayout
	 */
	private void generatePdf() {
		// Called from onPostExecute, so all DTO lists are loaded and it runs on the UI thread.
		try {
			// Heights must be loaded first, because every pagination check below compares against
			// them.
			setPageProperties();
			mPdfView = createPdfEmptyPage();
			mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
			mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
			// The title page gets no page number and becomes child 0 of mPdfLayout.
			mPageLayout.addView(getTitlePageView());
			mPdfLayout.addView(mPdfView);

			// Categories are collected before the index and detail pages are built, since both
			// list one row per entry of mReportBookmarkCategoryList.
			mReportBookmarkMap = UtilityManager.getReportBookmarkListCategoryWiseInMap(mReportBookmarkArrayList);
			for (Iterator<Map.Entry<String, ArrayList<BookmarkDTO>>>
				 it = mReportBookmarkMap.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, ArrayList<BookmarkDTO>> entry = it.next();
				String category = entry.getKey();
				mReportBookmarkCategoryList.add(category);
			}

			mPdfView = createPdfEmptyPage();
			mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
			mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
			mPageLayout.addView(getIndexPageView());
			// The number shown is the child count before this page is added, that is its 0-based
			// position. After the title page the count is 1, so the index page reads "1" and the
			// detail page "2".
			mPageCount.setText(String.valueOf(mPdfLayout.getChildCount()));
			mPdfLayout.addView(mPdfView);

			mPdfView = createPdfEmptyPage();
			mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
			mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
			mPageLayout.addView(getRouteDetailView());
			mPageCount.setText(String.valueOf(mPdfLayout.getChildCount()));
			mPdfLayout.addView(mPdfView);

			mPdfView = createPdfEmptyPage();
			mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
			mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
			mPageLayout.addView(getRouteImage());
			mPageCount.setText(String.valueOf(mPdfLayout.getChildCount()));
			mPdfLayout.addView(mPdfView);

			// Sections follow in a fixed order: location bookmarks, photo bookmarks, one section
			// per report category, stop locations, end page.
			getLocationOrReportBookmarkView(mLocationBookmarkDtoArrayList);
			getPhotoBookmarkView();
			for (Map.Entry<String, ArrayList<BookmarkDTO>> mapping : mReportBookmarkMap
					.entrySet()) {
				ArrayList<BookmarkDTO> perCategoryBookmarkDtos = mapping
						.getValue();
				// Each category gets its own list, so each one starts a new page with its category
				// label shown on its first entry.
				ArrayList<BookmarkDTO> temp = new ArrayList<BookmarkDTO>();
				for (int i = 0; i < perCategoryBookmarkDtos.size(); i++) {
					temp.add(perCategoryBookmarkDtos.get(i));
				}
				getLocationOrReportBookmarkView(temp);
			}

			getStopLocationView();
			mPdfView = createPdfEmptyPage();
			mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
			mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
			// The end page gets no page number.
			mPageLayout.addView(getEndPageView());
			mPdfLayout.addView(mPdfView);

			// The page views have no size until a layout pass, so drawing into the PDF waits for
			// this listener instead of happening here.
			mPdfLayout.getViewTreeObserver().addOnGlobalLayoutListener(pdfOnGlobalLayoutListener);
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
			// On failure the layout listener is never registered, so no file is written; only the
			// dialog is dismissed.
			mProgressDialog.dismiss();
		}
	}

	/**
	 * creates title page view
	 */
	@SuppressWarnings("deprecation")
	private View getTitlePageView() {
		// Returns null if inflation throws, since the catch only logs.
		View titlePageView = null;
		try {
			titlePageView = mInflater.inflate(R.layout.inflate_title_page, null, true);
			TextView routeTitleTextView = titlePageView
					.findViewById(R.id.route_title_text_view);
			TextView appNameTextView = titlePageView
					.findViewById(R.id.app_name_text_view);
			ImageView launcherIcon = titlePageView
					.findViewById(R.id.launcher_icon);
			// The first branch uses Context.getDrawable(int), an API 21 method; the second uses
			// the deprecated Resources.getDrawable, which the annotation silences.
			if (UtilityManager.isAboveLollipop()) {
				launcherIcon.setImageDrawable(getDrawable(UtilityManager.getApplicationIcon(this)));
			} else {
				launcherIcon.setImageDrawable(getResources().getDrawable(UtilityManager.getApplicationIcon(this)));
			}
			appNameTextView.setText(UtilityManager.getApplicationName(this));
			UtilityManager.setRouteNameTextView(routeTitleTextView, mRouteDto.getRouteName());
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
		return titlePageView;
	}

	/**
	 * Lays out one bookmark section. The first entry opens a new page and shows the section label.
	 * Each entry is measured and added to mFilledHeight; when borders plus content pass the page
	 * height, the current page is committed and the entry moves to a new page with its label
	 * shown. An empty list opens no page and leaves mPdfView as the previous page, which is
	 * already attached.
	 */
	private void getLocationOrReportBookmarkView(ArrayList<BookmarkDTO> bookmarkDTOs) {
		try {
			for (int index = 0; index < bookmarkDTOs.size(); index++) {
				BookmarkDTO bookmarkDTO = bookmarkDTOs.get(index);
				View bookmarkView = mInflater.inflate(
						R.layout.inflate_location_or_report_bookmark_page, null, true);
				TextView bookmarkTypeTextView = bookmarkView
						.findViewById(R.id.location_bookmark_label_text_view);
				// The label shows only on the first entry of the section and on an entry that
				// opens a continuation page.
				if (index == 0) {
					bookmarkTypeTextView.setVisibility(View.VISIBLE);
					mPdfView = createPdfEmptyPage();
					mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
					mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
				}
				TextView titleTextView = bookmarkView
						.findViewById(R.id.location_bookmark_title_text_view), eventIdTextView = bookmarkView
						.findViewById(R.id.location_bookmark_event_id_text_view), timeTextView = bookmarkView
						.findViewById(R.id.location_bookmark_time_text_view), latitudeTextView = bookmarkView
						.findViewById(R.id.location_bookmark_latitude_text_view), longitudeTextView = bookmarkView
						.findViewById(R.id.location_bookmark_longitude_text_view), descriptionTextView = bookmarkView
						.findViewById(R.id.location_bookmark_description_text_view);
				// Entries of type "location" show the location name as title; every other type is
				// labelled with its category and titled "category subcategory".
				if (bookmarkDTO.getType().equals("location")) {
					bookmarkTypeTextView.setText(R.string.location_bookmark);
					titleTextView.setText(bookmarkDTO
							.getLocationName());
				} else {
					bookmarkTypeTextView.setText(bookmarkDTO.getCategory());
					titleTextView.setText(String.valueOf(bookmarkDTO
							.getCategory() + " " + bookmarkDTO.getSubCategory()));
				}
				eventIdTextView.setText(String.valueOf(bookmarkDTO
						.getEventID()));
				timeTextView.setText(UtilityManager.getDateTime(Long.valueOf(bookmarkDTO
						.getDateTime())));
				latitudeTextView.setText(String.valueOf(bookmarkDTO
						.getLatitude()));
				longitudeTextView.setText(String.valueOf(bookmarkDTO
						.getLongitude()));
				descriptionTextView.setText(String.valueOf(bookmarkDTO
						.getLocationDescription()));
				// The measured height of the entry is the amount the pagination total grows by.
				bookmarkView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mFilledHeight += bookmarkView.getMeasuredHeight();
				// Example: page height 800, initial height 70, filled 690 and an entry of 80 give
				// 70 + 770 = 840 > 800. The page is committed and the new page starts with
				// mFilledHeight = 80.
				if (mPageHeight < (mInitialHeight + mFilledHeight)) {
					mPdfLayout.addView(mPdfView);
					mFilledHeight = 0;
					mPdfView = createPdfEmptyPage();
					mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
					mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
					bookmarkTypeTextView.setVisibility(View.VISIBLE);
					mFilledHeight += bookmarkView.getMeasuredHeight();
				}
				mPageLayout.addView(bookmarkView);
				// Rewritten after every entry; since the current page is not yet in mPdfLayout,
				// the child count equals the position it will take.
				mPageCount.setText(String.valueOf(mPdfLayout.getChildCount()));
			}
			// The last page of the section is usually not yet attached. The parent check adds it
			// once and skips a page that is already attached, since adding an attached view again
			// throws IllegalStateException.
			ViewParent parent = mPdfView.getParent();
			if (parent != mPdfLayout) {
				mPdfLayout.addView(mPdfView);
			}
			// Reset so the next section measures from an empty page.
			mFilledHeight = 0;
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Each photo bookmark gets one details page, followed by one page per stored image. Pages are
	 * not split by height here, so mFilledHeight is not used.
	 */
	private void getPhotoBookmarkView() {
		try {
			for (int index = 0; index < mPhotoBookmarkDtoArrayList.size(); index++) {
				View bookmarkPhotoView = mInflater.inflate(
						R.layout.inflate_photo_bookmark_page, null, true);
				TextView labelTextView = bookmarkPhotoView
						.findViewById(R.id.photo_bookmark_label_text_view);
				labelTextView.setVisibility(View.VISIBLE);
				// Every bookmark opens a new page, so the label is always shown.
				mPdfView = createPdfEmptyPage();
				mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
				mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
				TextView titleTextView = bookmarkPhotoView
						.findViewById(R.id.photo_bookmark_title_text_view), eventIdTextView = bookmarkPhotoView
						.findViewById(R.id.photo_bookmark_event_id_text_view), timeTextView = bookmarkPhotoView
						.findViewById(R.id.photo_bookmark_time_text_view), latitudeTextView = bookmarkPhotoView
						.findViewById(R.id.photo_bookmark_latitude_text_view), longitudeTextView = bookmarkPhotoView
						.findViewById(R.id.photo_bookmark_longitude_text_view), descriptionTextView = bookmarkPhotoView
						.findViewById(R.id.photo_bookmark_description_text_view), imageNumberTextView = bookmarkPhotoView
						.findViewById(R.id.photo_bookmark_images_text_view);
				eventIdTextView.setText(String
						.valueOf(mPhotoBookmarkDtoArrayList.get(index)
								.getEventID()));
				titleTextView.setText(mPhotoBookmarkDtoArrayList.get(index)
								.getLocationName());
				timeTextView.setText(UtilityManager.getDateTime(Long
						.valueOf(mPhotoBookmarkDtoArrayList.get(index)
								.getDateTime())));
				latitudeTextView.setText(String
						.valueOf(mPhotoBookmarkDtoArrayList.get(index)
								.getLatitude()));
				longitudeTextView.setText(String
						.valueOf(mPhotoBookmarkDtoArrayList.get(index)
								.getLongitude()));
				descriptionTextView
						.setText(String.valueOf(mPhotoBookmarkDtoArrayList
								.get(index).getLocationDescription()));
				mPageLayout.addView(bookmarkPhotoView);
				mPageCount.setText(String.valueOf(mPdfLayout.getChildCount()));
				// The details page is committed before the image pages, so it comes right before
				// them in the PDF.
				mPdfLayout.addView(mPdfView);
				// Image file paths are loaded per bookmark id on the UI thread.
				ArrayList<String> imagefiles = mRouteDBHelper
						.getBookmarkImagesDTO(mPhotoBookmarkDtoArrayList.get(
								index).getBookmarkID());
				// Example: the third bookmark (index 2) with 3 images shows "3.1 - 3.3"; with
				// fewer than two images it shows "3.1". The view is already attached but still
				// shows the text set now.
				if (imagefiles.size() > 1) {
					imageNumberTextView.setText(String.valueOf(index + 1)
							+ "." + String.valueOf(1) + " - "
							+ String.valueOf(index + 1) + "."
							+ String.valueOf(imagefiles.size()));
				} else {
					imageNumberTextView.setText(String.valueOf(index + 1) + "."
							+ String.valueOf(1));
				}

				for (int i = 0; i < imagefiles.size(); i++) {
					// Each image fills its own page, numbered like the other pages.
					mPdfView = createPdfEmptyPage();
					mPageLayout = mPdfView
							.findViewById(R.id.page_content_layout);
					mPageCount = mPdfView
							.findViewById(R.id.page_number_text_view);
					View view = mInflater.inflate(
							R.layout.inflate_photo_bookmark_page, null, true);

					LinearLayout photoBookmarkItemLayout = view
							.findViewById(R.id.photo_bookmark_item);
					TextView photoBookmarkLabelTextView =  view
							.findViewById(R.id.photo_bookmark_label_text_view);
					ImageView imageView = view
							.findViewById(R.id.photo_bookmark_image_view);
					TextView imageLabelTextView =  view
							.findViewById(R.id.photo_bookmark_image_label_text_view);
					imageLabelTextView.setText(
							"Photo Bookmark Image " + (index + 1) + "." + (i + 1) + "\n"
					);
					// The same layout is reused for image pages, so the details block and the
					// label are hidden and only the image and its caption remain.
					photoBookmarkItemLayout.setVisibility(View.GONE);
					photoBookmarkLabelTextView.setVisibility(View.GONE);
					File imageFile = new File(imagefiles.get(i));
					// A path with no file behind it still produces a page, with an empty image.
					if (imageFile.exists()) {
						FileInputStream fis = new FileInputStream(new File(
								imageFile.getAbsolutePath()));
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// The first decode only reads the image size into outWidth and outHeight,
						// without allocating pixels.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
						options.inSampleSize = 1;
						// Doubles the sample size while the next halving would still be at least
						// the page size. Example: a 4000x3000 image and a 612x792 page: 2000 >=
						// 612 gives 2, 1000 >= 612 gives 4, then 500 and 375 are both smaller, so
						// the bitmap decodes at about 1000x750.
						while (options.outWidth / (options.inSampleSize * 2) >= mPageWidth
								|| options.outHeight / (options.inSampleSize * 2) >= mPageHeight) {
							options.inSampleSize *= 2;
						}
						options.inJustDecodeBounds = false;
						// The stream was opened before the bounds pass, which read from the path,
						// so the stream still starts at the beginning.
						Bitmap bitmap = BitmapFactory.decodeStream(fis, null,
								options);
						fis.close();
						imageView.setImageBitmap(bitmap);
					}
					mPageLayout.addView(view);
					mPageCount.setText(String.valueOf(mPdfLayout
							.getChildCount()));

					mPdfLayout.addView(mPdfView);
				}
			}
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * creates index page view
	 */
	private View getIndexPageView() {
		// Returns null if inflation throws. Section entries are made visible only when the route
		// has bookmarks of that kind.
		View indexPageView = null;
		try {
			indexPageView = mInflater
					.inflate(R.layout.inflate_index_page, null, true);
			LinearLayout reportBookmarkTextViewIndex = indexPageView
					.findViewById(R.id.bookmark);
			TextView bookmarkTextViewIndex = indexPageView
					.findViewById(R.id.bookmark_text_view_index);
			TextView locationBookmarkTextViewIndex = indexPageView
					.findViewById(R.id.location_bookmark_text_view_index);
			TextView photoBookmarkTextViewIndex = indexPageView
					.findViewById(R.id.photo_bookmark_text_view_index);

			// The overall bookmark heading uses the sum of the three counts stored on the route.
			int totalBookmark = mRouteDto.getNormalBookmarkCount()
					+ mRouteDto.getPhotoBookmarkCount()
					+ mRouteDto.getReportBookmarkCount();

			if (totalBookmark > 0) {
				bookmarkTextViewIndex.setVisibility(View.VISIBLE);
			}

			if (mRouteDto.getNormalBookmarkCount() > 0) {
				locationBookmarkTextViewIndex.setVisibility(View.VISIBLE);
			}

			if (mRouteDto.getPhotoBookmarkCount() > 0) {
				photoBookmarkTextViewIndex.setVisibility(View.VISIBLE);
			}

			// Adds one row per report category, in the order of mReportBookmarkCategoryList, under
			// the bookmark index group.
			if (mReportBookmarkArrayList.size() > 0) {
				for (int i = 0; i < mReportBookmarkCategoryList.size(); i++) {
					View reportBookmarkItemsView = mInflater.inflate(R.layout.report_bookmark_index_single_textview, null, true);
					TextView reportBookmarkCategoryTextView = reportBookmarkItemsView.findViewById(R.id.bookmark_text_view);
					reportBookmarkCategoryTextView.setText(mReportBookmarkCategoryList.get(i));
					reportBookmarkTextViewIndex.addView(reportBookmarkItemsView);
				}
			}
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
		return indexPageView;
	}

	/**
	 * creates route details page view
	 */
	private View getRouteDetailView() {
		// Returns null if inflation throws. Fills the summary fields of the route and adds one
		// count row per report category.
		View routeDetailView = null;
		try {

			routeDetailView = mInflater.inflate(
					R.layout.inflate_route_detail_page, null, true);

			LinearLayout routeDetailTextViewIndex = routeDetailView
					.findViewById(R.id.route_detail_page);
			TextView startTimeTextView = routeDetailView
					.findViewById(R.id.route_start_time_text_view), stopTimeTextView = routeDetailView
					.findViewById(R.id.route_stop_time_text_view), totalDistanceTextView = routeDetailView
					.findViewById(R.id.route_total_distance_text_view), travelTimeTextView = routeDetailView
					.findViewById(R.id.route_travel_time_text_view), totalMovementTimeTextView = routeDetailView
					.findViewById(R.id.route_total_movement_time_text_view), totalStopTimeTextView = routeDetailView
					.findViewById(R.id.route_total_stop_time_text_view), averageSpeedTextView = routeDetailView
					.findViewById(R.id.route_average_speed_text_view), normalBookmarkCountTextView = routeDetailView
					.findViewById(R.id.route_normal_bookmark_count_text_view), photoBookmarkCountTextView = routeDetailView
					.findViewById(R.id.route_photo_bookmark_count_text_view);
			LinearLayout normalBookmarkCountINTextViewIndex = routeDetailView
					.findViewById(R.id.normal_bookmark_count_layout);
			LinearLayout photoBookmarkCountINTextViewIndex = routeDetailView
					.findViewById(R.id.photo_bookmark_count_layout);

			startTimeTextView.setText(UtilityManager.getDateTime(Long
					.valueOf(mRouteDto.getStartDateTime())));
			stopTimeTextView.setText(UtilityManager.getDateTime(Long
					.valueOf(mRouteDto.getStopDateTime())));
			totalDistanceTextView.setText(UtilityManager.totalDistanceAverage(mRouteDto
					.getTotalDistanceTravelled()));
			totalMovementTimeTextView.setText(UtilityManager.getTotalDuration(mRouteDto
					.getTotalMovingTime()));
			totalStopTimeTextView.setText(UtilityManager.getTotalDuration(mRouteDto
					.getTotalStopTime()));
			// Travel time is the sum of moving and stop time, both in the same unit; for example
			// 30 and 10 give 40.
			travelTimeTextView.setText(UtilityManager.getTotalDuration(mRouteDto.getTotalMovingTime()
					+ mRouteDto.getTotalStopTime()));
			averageSpeedTextView.setText(String.format("%s km/h",
					UtilityManager.getAverageSpeed(mRouteDto.getAverageSpeed())));
			// The count rows for location and photo bookmarks are shown only when their count is
			// above zero.
			if (mRouteDto.getNormalBookmarkCount() > 0) {
				normalBookmarkCountTextView.setText(String.valueOf(mRouteDto
						.getNormalBookmarkCount()));
				normalBookmarkCountINTextViewIndex.setVisibility(View.VISIBLE);
			}
			if (mRouteDto.getPhotoBookmarkCount() > 0) {
				photoBookmarkCountTextView.setText(String.valueOf(mRouteDto
						.getPhotoBookmarkCount()));
				photoBookmarkCountINTextViewIndex.setVisibility(View.VISIBLE);
			}

			if (mReportBookmarkArrayList.size() > 0) {
				for (int i = 0; i < mReportBookmarkCategoryList.size(); i++) {
					View reportBookmarkCountView = mInflater.inflate(
							R.layout.report_bookmark_count, null, true);
					TextView reportBookmarkName = reportBookmarkCountView
							.findViewById(R.id.bookmark_name);
					TextView reportBookmarkCount = reportBookmarkCountView
							.findViewById(R.id.route_bookmark_count_text_view);
					reportBookmarkName.setText("No.of " + mReportBookmarkCategoryList.get(i));
					// Each category count comes from a new database query on the UI thread, not
					// from the sizes in mReportBookmarkMap.
					reportBookmarkCount.setText(String
							.valueOf(mRouteDBHelper.getSavedBookmarkDTO(
									mRouteId, "report",
									mReportBookmarkCategoryList.get(i)).size()));
					routeDetailTextViewIndex
							.addView(reportBookmarkCountView);
				}
			}
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
		return routeDetailView;
	}

	/**
	 * creates stop location page view
	 */
	private void getStopLocationView() {
		// Paginates stop events the same way getLocationOrReportBookmarkView paginates bookmarks:
		// a new page for the first entry, a measured-height check per entry, and the last page
		// attached by the parent check.
		try {
			for (int index = 0; index < mStopEventDtoArrayList.size(); index++) {
				View stopLocationView = mInflater.inflate(
						R.layout.inflate_stop_location_page, null, true);
				TextView labelTextView = stopLocationView
						.findViewById(R.id.stop_location_label_text_view);
				if (index == 0) {
					labelTextView.setVisibility(View.VISIBLE);
					mPdfView = createPdfEmptyPage();
					mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
					mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
				}
				TextView fromTimeTextView = stopLocationView
						.findViewById(R.id.stop_location_from_time_text_view), eventIdTextView = stopLocationView
						.findViewById(R.id.stop_location_event_id_text_view), uptoTimeTextView = stopLocationView
						.findViewById(R.id.stop_location_upto_time_text_view), durationTextView = stopLocationView
						.findViewById(R.id.stop_location_duration_text_view), latitudeTextView = stopLocationView
						.findViewById(R.id.stop_location_latitude_text_view), longitudeTextView = stopLocationView
						.findViewById(R.id.stop_location_longitude_text_view);
				StopEventDTO stopEventDTO = mStopEventDtoArrayList.get(index);
				eventIdTextView.setText(String.valueOf(stopEventDTO
						.getEventID()));
				fromTimeTextView.setText(UtilityManager.getDateTime(Long.valueOf(stopEventDTO
						.getFromTime())));
				uptoTimeTextView.setText(UtilityManager.getDateTime(Long.valueOf(stopEventDTO
						.getToTime())));
				durationTextView.setText(UtilityManager.getTotalDuration(stopEventDTO
						.getDuration()));
				latitudeTextView.setText(String.valueOf(stopEventDTO
						.getLatitude()));
				longitudeTextView.setText(String.valueOf(stopEventDTO
						.getLongitude()));

				stopLocationView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mFilledHeight += stopLocationView.getMeasuredHeight();
				// An entry that would push borders plus content past the page height commits the
				// current page and opens the next one with the label repeated.
				if (mPageHeight < (mInitialHeight + mFilledHeight)) {
					mFilledHeight = 0;
					mPdfLayout.addView(mPdfView);
					mPdfView = createPdfEmptyPage();
					mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
					mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
					labelTextView.setVisibility(View.VISIBLE);
					mFilledHeight += stopLocationView.getMeasuredHeight();
				}
				mPageLayout.addView(stopLocationView);
				mPageCount.setText(String.valueOf(mPdfLayout.getChildCount()));
			}
			ViewParent parent = mPdfView.getParent();
			if (parent != mPdfLayout) {
				mPdfLayout.addView(mPdfView);
			}
			mFilledHeight = 0;
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * used to view pdf from viewers(eg: Adobe Acrobat)
	 */
	private void viewPdf() {
		try {
			// The authority is the package name plus ".fileprovider". FileProvider.getUriForFile
			// throws IllegalArgumentException if no provider matches it or the file is outside its
			// paths; the catch only logs that.
			Uri pdfUri = FileProvider.getUriForFile(this, (UtilityManager
					.getApplicationPackageName(this))
					+ ".fileprovider", mPdfFilePath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(pdfUri, "application/pdf");
			// FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the content URI without
			// file permissions.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, "Open file"));
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	private void sharePdf() {
		try {
			Uri pdfUri = FileProvider.getUriForFile(this, (UtilityManager
					.getApplicationPackageName(this))
					+ ".fileprovider", mPdfFilePath);
			// The subject line is the application name followed by " Report".
			String applicationName = (UtilityManager.getApplicationName(this))
					+ " Report";
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("application/pdf");
			intent.putExtra(Intent.EXTRA_SUBJECT, applicationName);
			intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	private View getRouteImage() {
		View routeImageView = null;
		try {
			routeImageView = mInflater.inflate(R.layout.inflate_route_image_page, null, true);
			ImageView routeImage = routeImageView.findViewById(R.id.route_map_image_view);
			// The map screenshot path comes from the launching intent. If the file cannot be
			// decoded, decodeFile returns null and the image view stays empty.
			Bitmap bmp = BitmapFactory.decodeFile(getIntent().getStringExtra("route_screenshot_file_path"));
			routeImage.setImageBitmap(bmp);
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
		return routeImageView;
	}

	private View getEndPageView() {
		View endPageView = null;
		try {
			endPageView = mInflater.inflate(R.layout.inflate_pdf_end_page, null, true);
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
		return endPageView;
	}

	/**
	 * Builds a paged event table. Row heights are counted as the fixed singleRowHeight rather than
	 * measured. The first page has a header with table title, later pages a header without it.
	 */
	private void getEventRecordTableView() {
		try {
			int index = 0;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, singleRowHeight);
			mPdfView = createPdfEmptyPage();
			mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
			mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
			while (index < mEventDtoArrayList.size()) {
				if (index == 0) {
					LinearLayout headerView = createPdfHeaderView(true);
					mPageLayout.addView(headerView);
					mFilledHeight += mTableHeadingHeight;
				}
				View eventRecordTableView = mInflater.inflate(R.layout.inflate_event_record_table, null);
				eventRecordTableView.setLayoutParams(layoutParams);

				LinearLayout eventRecordDetailView = eventRecordTableView.findViewById(R.id.event_record_table);
				TextView serialNumberTextView = eventRecordDetailView.findViewById(R.id.s_no_text_view);
				TextView eventIdTextView = eventRecordDetailView.findViewById(R.id.event_id_text_view);
				TextView dateTimeTextView = eventRecordDetailView.findViewById(R.id.event_date_time_text_view);
				TextView latitudeTextView = eventRecordDetailView.findViewById(R.id.event_latitude_text_view);
				TextView longitudeTextView = eventRecordDetailView.findViewById(R.id.event_longitude_text_view);
				TextView speedTextView = eventRecordDetailView.findViewById(R.id.event_speed_text_view);

				serialNumberTextView.setText(String.valueOf(index + 1));
				eventIdTextView.setText(String.valueOf(mEventDtoArrayList.get(index).getId()));
				dateTimeTextView.setText(UtilityManager.getDateTime(Long.valueOf(mEventDtoArrayList.get(index).getDateTime())));
				latitudeTextView.setText(String.valueOf(mEventDtoArrayList.get(index).getLatitude()));
				longitudeTextView.setText(String.valueOf(mEventDtoArrayList.get(index).getLongitude()));
				speedTextView.setText(UtilityManager.getAverageSpeed(mEventDtoArrayList.get(index).getSpeed()));

				eventRecordTableView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mFilledHeight +=  singleRowHeight;
				// The check includes mHeadingHeight on top of borders and rows. On overflow, the
				// filled height restarts at the heading height of the new page's header.
				if (mPageHeight < (mInitialHeight + mHeadingHeight + mFilledHeight)) {
					mPdfLayout.addView(mPdfView);
					mPdfView = createPdfEmptyPage();
					mPageLayout = mPdfView.findViewById(R.id.page_content_layout);
					mPageCount = mPdfView.findViewById(R.id.page_number_text_view);
					mFilledHeight = 0;
					LinearLayout headerView = createPdfHeaderView(false);
					mPageLayout.addView(headerView);
					mFilledHeight += mHeadingHeight;
				}

				mPageLayout.addView(eventRecordTableView);
				mPageCount.setText(String.valueOf(mPdfLayout.getChildCount()));
				index++;
			}

			ViewParent parent = mPdfView.getParent();
			if (parent != mPdfLayout) {
				mPdfLayout.addView(mPdfView);
			}
			mFilledHeight = 0;
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Besides returning the header, this sets mTableHeadingHeight, which getEventRecordTableView
	 * reads right after the first-page call. The header height is the column heading height plus
	 * the title height, or plus 0 when the title is hidden.
	 */
	private LinearLayout createPdfHeaderView(boolean isFirstPage) {
		LinearLayout headerLayout = null;
		try {
			View eventRecordTableHeadingView = mInflater.inflate(R.layout.inflate_event_record_table_heading, null);
			TextView tableTitle = eventRecordTableHeadingView.findViewById(R.id.event_table_title_text_view);
			if (isFirstPage) {
				tableTitle.setVisibility(View.VISIBLE);
				tableTitle.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mTableHeadingHeight = tableTitle.getMeasuredHeight();
			} else {
				tableTitle.setVisibility(View.GONE);
				mTableHeadingHeight = 0;
			}

			eventRecordTableHeadingView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					mHeadingHeight + mTableHeadingHeight));
			headerLayout = new LinearLayout(RouteShareActivity.this);
			headerLayout.addView(eventRecordTableHeadingView);
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
		return headerLayout;
	}

	/**
	 * Loads page geometry. For example, borders of 20 and 20 with a page number height of 30 give
	 * mInitialHeight 70, so on a page of height 800 content may fill up to 730.
	 */
	private void setPageProperties() {
		try {
			Resources resources = RouteShareActivity.this.getResources();
			mPageHeight = resources.getInteger(R.integer.page_height_norlatro);
			mPageWidth = resources.getInteger(R.integer.page_width_norlatro);
			mHeadingHeight = resources.getInteger(R.integer.content_heading_norlatro);
			int borderTop = resources.getInteger(R.integer.page_border_top_norlatro),
					borderBottom = resources.getInteger(R.integer.page_border_bottom_norlatro),
					pageNumberHeight = resources.getInteger(R.integer.page_number_height_norlatro);
			singleRowHeight = resources.getInteger(R.integer.single_row_height_norlatro);
			mInitialHeight = borderTop + borderBottom + pageNumberHeight;
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * The listener removes itself before doing anything, so later layout passes cannot start a
	 * second write of the same file.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener pdfOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			mPdfLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			// The PDF is drawn and written off the UI thread; only the final UI updates go back to
			// it.
			callRunMethodToCreatePdf();
		}
	};

	private void callRunMethodToCreatePdf() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				runThread();
			}
		}).start();
	}

	private void runThread() {
		try {
			// PrintedPdfDocument needs API 19, so earlier versions stop here and no file is
			// written.
			if (Build.VERSION.SDK_INT < 19) {
				return;
			}
			PrintAttributes.Builder printAttributesBuilder = new PrintAttributes.Builder();
			printAttributesBuilder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
			printAttributesBuilder.setMediaSize(PrintAttributes.MediaSize.NA_LETTER);
			printAttributesBuilder.setResolution(
					new PrintAttributes.Resolution("zooey", "print", mPageWidth, mPageHeight));
			printAttributesBuilder.setMinMargins(new PrintAttributes.Margins(10, 10, 10, 10));

			// The print attributes set color mode, media size, resolution and margins; the page
			// size itself comes from each PageInfo below.
			PdfDocument document = new PrintedPdfDocument(this, printAttributesBuilder.build());

			// get the number of pages
			int pageCount = mPdfLayout.getChildCount();

			// Start page
			for (int i = 0; i < pageCount; i++) {
				// Each page is mPageWidth by mPageHeight, and PDF page numbers are 1-based.
				PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(mPageWidth, mPageHeight, i + 1)
						.create());

				// get page
				LinearLayout layout = (LinearLayout) mPdfLayout.getChildAt(i);
				// Each child of mPdfLayout is a wrapper from createPdfEmptyPage. Its child 0 is
				// the inflated page, and that page's first child is drawn onto the canvas.
				ViewGroup pdfPageView = (ViewGroup) layout.getChildAt(0);
				View contentPageView = pdfPageView.getChildAt(0);
				contentPageView.draw(page.getCanvas());

				// finish page
				document.finishPage(page);
			}

			// write pdf content with content pages
			try {
				FileOutputStream fos = new FileOutputStream(mPdfFilePath);
				try {
					document.writeTo(fos);
				} finally {
					fos.close();
				}
			} finally {
				document.close();
			}

			// View changes must run on the UI thread, so the finished state is posted there.
			RouteShareActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
					mFileGeneratedTextView.setText(R.string.report_generated);
					mFileGeneratedTextView.setVisibility(View.VISIBLE);
					mGenerateButton.setVisibility(View.GONE);
					mViewButton.setVisibility(View.VISIBLE);
					mShareButton.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
			// On failure only the dialog is dismissed; the view and share buttons stay hidden.
			RouteShareActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
				}
			});
		}
	}

	/**
	 * creates an empty pdf page wrapped in a linear layout
	 */
	private View createPdfEmptyPage() {
		// Returns null if a resource lookup or inflation throws. The page is padded by the four
		// border values, which matches the top and bottom part of mInitialHeight.
		LinearLayout pageWrapperLayout = null;
		try {
			Resources resources;
			resources = RouteShareActivity.this.getResources();
			int borderTop = resources.getInteger(R.integer.page_border_top_norlatro), borderBottom = resources
					.getInteger(R.integer.page_border_bottom_norlatro), borderleft = resources
					.getInteger(R.integer.page_border_left), borderRight = resources
					.getInteger(R.integer.page_border_right);
			View pdfPageView = mInflater.inflate(R.layout.inflate_pdf_page, null);
			pdfPageView.setPadding(borderleft, borderTop, borderRight,
					borderBottom);
			pageWrapperLayout = new LinearLayout(RouteShareActivity.this);
			pageWrapperLayout.addView(pdfPageView);
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
		return pageWrapperLayout;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow behaves like the back key, including the exit transition.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// Other ids, including the generate button, fall to default and do nothing.
		switch (view.getId()) {
		case R.id.view_file_btn:
			viewPdf();
			break;
		case R.id.share_file_btn:
			sharePdf();
			break;

		default:
			break;
		}
	}

	/**
	 * Loads data in doInBackground and builds the page views in onPostExecute. The dialog shown in
	 * onPreExecute stays up until runThread or generatePdf dismisses it.
	 */
	private class GeneratePdfAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(RouteShareActivity.this);
			mProgressDialog.setMessage("Please Wait");
			// The dialog cannot be dismissed by the user. It is dismissed after the PDF has been
			// written, or when building or writing the PDF fails.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// These fields are written on the worker thread. AsyncTask makes them visible to
			// onPostExecute, which reads them through generatePdf.
			mRouteDto = mRouteDBHelper.fetchRouteDTO(mRouteId);
			mLocationBookmarkDtoArrayList = mRouteDBHelper.getBookmarkDTO(mRouteId, "location", "");
			mPhotoBookmarkDtoArrayList = mRouteDBHelper.getBookmarkDTO(mRouteId, "photo", "");
			mStopEventDtoArrayList = mRouteDBHelper.getStopEventDTOs(mRouteId);
			mReportBookmarkArrayList = mRouteDBHelper.getSavedBookmarkDTO(
					mRouteId, "report");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs only if the task was not cancelled; after cancel, AsyncTask calls onCancelled
			// instead.
			generatePdf();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the report directory with the generated file when the activity is destroyed.
		File deleteFile = new File(RouteShareActivity.this.getFilesDir(),
				"csmaps2gopdfs");

		if (deleteFile.exists()) {
			UtilityManager.delete(deleteFile);
		}

		if (mGeneratePdfAsyncTask != null) {
			// cancel(true) may interrupt the loading and keeps onPostExecute from running.
			mGeneratePdfAsyncTask.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit transition is applied after the activity starts finishing.
		UtilityManager.stopTransition(RouteShareActivity.this);
	}
}
