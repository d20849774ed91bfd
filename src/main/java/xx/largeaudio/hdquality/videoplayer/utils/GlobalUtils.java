package xx.largeaudio.hdquality.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import xx.largeaudio.hdquality.videoplayer.R;

/**
 * Stateless helpers for list layout, grid preference and song-count wording.
 */
public class GlobalUtils {

    /**
     * This function sets layout manager to recycler view
     * depending on currently chosen setting
     */
    public static void setLayoutManager(Context context, boolean isGridLayoutChosen,
                                        RecyclerView recyclerView){

        if (isGridLayoutChosen){
            // Column count can be 0 on screens narrower than 180 dp.
            GridLayoutManager layoutManager = new GridLayoutManager(context,
                    calculateNoOfColumns(context));

            recyclerView.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * This function calculates number of grid columns for grid layout.
     * It is used to display less columns on smaller phone and tablets
     * and more columns on large tablets.
     * @param context This param is required to access current device display metrics.
     * @return number of columns to be used in grid layout
     */
    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int scalingFactor = 180; // column width in dp
        // Width in dp divided by 180, truncated. Example: 1080 px at density 3.0 is 360 dp, giving
        // 2 columns.
        return (int)((displayMetrics.widthPixels / displayMetrics.density) / scalingFactor);
    }

    /**
     * Stores the grid layout setting under the given key in shared preferences.
     */
    public static void setGridSetting(SharedPreferences mSharedPreferences,
                                      String preferenceKey,
                                      boolean booleanKey){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(preferenceKey, booleanKey);
        editor.apply();
    }

    /**
     * The result always starts with a space so it can follow the count directly.
     */
    public static String getProperAmountOfSongsString(Context mContext, int songSize){
        String pattern = " ";

        // Uses three word forms: 1, 2 to 4, and everything else including 0, negatives and 5 or
        // more.
        boolean singular = isBetween(songSize, 1, 1);
        boolean plural = isBetween(songSize, 2, 4);

        if (singular){
            pattern += mContext.getString(R.string.song_singular);

        } else if(plural){
            pattern += mContext.getString(R.string.song_plural);

        } else {
            // This form is also used for 0, for negatives and for counts such as 22, since only
            // the raw range 2 to 4 selects the plural form.
            pattern += mContext.getString(R.string.song_plural_second);
        }
        return pattern;
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isBetween(int x, int lower, int upper) {
        return lower <= x && x <= upper;
    }
}
