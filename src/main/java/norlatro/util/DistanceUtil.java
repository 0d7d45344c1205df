/*
 * Computes the great-circle distance between two points given in degrees, using the spherical law
 * of cosines, in statute miles, kilometres or nautical miles.
 */
package norlatro.util;

public class DistanceUtil
{
    public static double distance(double lat1, double lon1, double lat2,
            double lon2)
    {
        double result = 0;
        // Identical points return 0 directly, because rounding can push the cosine sum just above
        // 1 and make acos return NaN.
        if ((lat1 == lat2) && (lon1 == lon2))
        {
            result = 0;
        }
        else
        {
            result = distance(lat1, lon1, lat2, lon2, 'K');
        }
        return result;
    }

    public static double distance(double lat1, double lon1, double lat2,
            double lon2, char unit)
    {
        double theta = lon1 - lon2;
        double dist =
                Math.sin(DistanceUtil.deg2rad(lat1))
                        * Math.sin(DistanceUtil.deg2rad(lat2))
                        + Math.cos(DistanceUtil.deg2rad(lat1))
                        * Math.cos(DistanceUtil.deg2rad(lat2))
                        * Math.cos(DistanceUtil.deg2rad(theta));
        dist = Math.acos(dist);
        dist = DistanceUtil.rad2deg(dist);
        // Arc degrees times 60 nautical miles times 1.1515 gives statute miles, so 1 degree is
        // about 69.09 miles, or 111.19 km after the 'K' factor. Any other unit letter leaves the
        // result in miles.
        dist = dist * 60 * 1.1515;
        if (unit == 'K')
        {
            dist = dist * 1.609344;
        }
        else if (unit == 'N')
        {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    private static double deg2rad(double deg)
    {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad)
    {
        return (rad * 180.0 / Math.PI);
    }
}
