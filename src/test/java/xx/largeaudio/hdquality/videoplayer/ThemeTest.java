/*
 * Checks that a theme picked in Settings reaches the player screen: its primary colour, its play
 * button icon and both heart icons. chooseTheme opens Settings from the menu, clicks the theme
 * list preference, picks an entry from its dialog and returns to the main screen. Each pass then
 * opens a song and reads the icons by their drawable resource ids.
 */
package xx.largeaudio.hdquality.videoplayer;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import device.Device;
import xx.largeaudio.hdquality.videoplayer.activity.MainActivity;
import xx.largeaudio.hdquality.videoplayer.activity.PlaySongActivity;
import xx.largeaudio.hdquality.videoplayer.activity.SettingsActivity;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.SongsFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ThemeTest extends PlayerHarness {

    private void chooseTheme(MainActivity main, int position) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        // The settings screen holds its preference fragment in the content view, so the fragment
        // is looked up by android.R.id.content.
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((PreferenceFragmentCompat) fragment).findPreference(settings.getString(R.string.pref_theme_key)).performClick();
        Device.idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(choices).performItemClick(position);
        Device.idle();
        back(settings, main);
    }

    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thePlayerTakesTheThemeChosenInSettingsWithItsIcons() {
        // Each row holds the theme's position in the dialog list, its primary colour, its pause
        // icon, and its unselected and selected heart icons.
        int[][] themes = {
                {1, R.color.lime_primary, R.drawable.pause_button_lime,
                        R.drawable.favorite_button_unselected_lime, R.drawable.favorite_button_selected_lime},
                {2, R.color.teal_primary, R.drawable.pause_button_teal,
                        R.drawable.favorite_button_unselected_teal, R.drawable.favorite_button_selected_teal}};
        MainActivity main = startMain();
        for (int[] theme : themes) {
            chooseTheme(main, theme[0]);
            selectTab(main, 2);
            // theme[0] doubles as the song row, so the passes open Baker and then Charlie, neither
            // yet a favourite, and the heart starts unselected each time.
            tapRow(list(main, SongsFragment.class, R.id.rv_songs), theme[0]);
            PlaySongActivity player = next(main, PlaySongActivity.class);

            TypedValue primary = new TypedValue();
            // Resolving with references followed leaves the colour value itself in data, so it can
            // be compared with the resource colour.
            player.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
            assertEquals(player.getResources().getColor(theme[1]), primary.data);
            assertEquals(theme[2], icon((ImageButton) player.findViewById(R.id.buttonPlay)));
            FloatingActionButton heart = player.findViewById(R.id.floatingActionButton);
            assertEquals(theme[3], icon(heart));
            heart.performClick();
            Device.idle();
            assertEquals(theme[4], icon(heart));
            back(player, main);
        }
    }
}
