/*
 * Applies the colour theme chosen in preferences and picks the matching play, pause and favorite
 * drawables. loadThemeFromPreferences sets the style on the context and returns the theme value.
 * The button methods take that value and compare it with the same three resource strings for cyan,
 * lime and teal. A value matching none of them changes nothing: no style is set and no image is
 * replaced.
 */
package xx.largeaudio.hdquality.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.widget.ImageButton;

import xx.largeaudio.hdquality.videoplayer.R;

public class ThemeUtils {
    private Context mContext;
    /**
     * Last recognized theme value; stays null until a match and keeps its old value when a later
     * preference matches nothing.
     */
    private String currentTheme;

    public ThemeUtils(Context context){
        this.mContext = context;
    }

    /**
     * If the key is missing, the default theme string from resources is used, then matched like
     * any stored value.
     */
    public String loadThemeFromPreferences(SharedPreferences sharedPreferences){
        String message = sharedPreferences.getString(mContext.getString(R.string.pref_theme_key), mContext
                .getString(R.string.pref_theme_default));

        if(message.equals(mContext.getString(R.string.pref_color_default_cyan_value))){
            // setTheme only affects views inflated after the call.
            mContext.setTheme(R.style.DefaultCyanTheme);
            currentTheme = message;
        } else if (message.equals(mContext.getString(R.string.pref_color_lime_value))) {
            mContext.setTheme(R.style.LimeTheme);
            currentTheme = message;
        } else if (message.equals(mContext.getString(R.string.pref_color_teal_value))) {
            mContext.setTheme(R.style.TealTheme);
            currentTheme = message;
        }
        // Returns null or a stale value when the stored string is not one of the three theme
        // values.
        return currentTheme;
    }

    /**
     * A null theme throws NullPointerException at equals; an unknown one leaves the button's
     * current image.
     */
    public void setButtonPauseImageResource(String theme, ImageButton imageButton){
        if (theme.equals(mContext.getString(R.string.pref_color_default_cyan_value))){
            imageButton.setImageResource(R.drawable.pause_button_defaultcyan);
        } else if (theme.equals(mContext.getString(R.string.pref_color_lime_value))){
            imageButton.setImageResource(R.drawable.pause_button_lime);
        } else if (theme.equals(mContext.getString(R.string.pref_color_teal_value))){
            imageButton.setImageResource(R.drawable.pause_button_teal);
        }
    }

    public void setButtonPlayImageResource(String theme, ImageButton imageButton){
        if (theme.equals(mContext.getString(R.string.pref_color_default_cyan_value))){
            imageButton.setImageResource(R.drawable.play_button_defaultcyan);
        } else if (theme.equals(mContext.getString(R.string.pref_color_lime_value))){
            imageButton.setImageResource(R.drawable.play_button_lime);
        } else if (theme.equals(mContext.getString(R.string.pref_color_teal_value))){
            imageButton.setImageResource(R.drawable.play_button_teal);
        }
    }

    /**
     * Uses ContextCompat to load the drawable, which works across API levels; the same three-way
     * match decides the colour.
     */
    public void setFavoriteButtonImageSelectedResource(String theme, FloatingActionButton fab){
        if (theme.equals(mContext.getString(R.string.pref_color_default_cyan_value))){
            fab.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.favorite_button_selected_defaultcyan));
        } else if (theme.equals(mContext.getString(R.string.pref_color_lime_value))){
            fab.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.favorite_button_selected_lime));
        } else if (theme.equals(mContext.getString(R.string.pref_color_teal_value))){
            fab.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.favorite_button_selected_teal));
        }
    }

    /**
     * Mirror of the selected variant, choosing the unselected drawable for the same theme value.
     */
    public void setFavoriteButtonImageUnSelectedResource(String theme, FloatingActionButton fab){
        if (theme.equals(mContext.getString(R.string.pref_color_default_cyan_value))){
            fab.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.favorite_button_unselected_defaultcyan));
        } else if (theme.equals(mContext.getString(R.string.pref_color_lime_value))){
            fab.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.favorite_button_unselected_lime));
        } else if (theme.equals(mContext.getString(R.string.pref_color_teal_value))){
            fab.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.favorite_button_unselected_teal));
        }

    }

}
