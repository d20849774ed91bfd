/*
 * Runs the now-playing screen for a list of songs. It takes the list and the start index from the
 * launching intent or from StorageUtil, stores them, then starts and binds MediaPlayerService. It
 * shows the title, artist and art, and a progress bar that a Handler loop refreshes every 100 ms.
 * Playback buttons do not drive the player; each sends the service an Intent action, and the
 * service's EventBus MessageEvents go to onMessageEvent, whose update methods reread the current
 * index from StorageUtil. The favourite button inserts into or deletes from the playlist content
 * provider and then reruns a Loader query, whose cursor sets the button state.
 */
package xx.largeaudio.hdquality.videoplayer.activity;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.interfacy.getFavoriteSongsFinishedInterface;
import xx.largeaudio.hdquality.videoplayer.playlist.PlaylistDatabase;
import xx.largeaudio.hdquality.videoplayer.receiver.MessageEvent;
import xx.largeaudio.hdquality.videoplayer.service.MediaPlayerService;
import xx.largeaudio.hdquality.videoplayer.service.StorageUtil;
import xx.largeaudio.hdquality.videoplayer.song.Song;
import xx.largeaudio.hdquality.videoplayer.song.SongHelper;
import xx.largeaudio.hdquality.videoplayer.utils.ThemeUtils;

/**
 * Serves as the seek bar listener, as the preference listener for the theme and as the receiver of
 * finished favourites queries. All three roles share currentSongIndex and currentTheme.
 */
public class PlaySongActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        getFavoriteSongsFinishedInterface {

    /**
     * Id under which the favourites loader is kept in the support LoaderManager. getFavouriteSongs
     * looks it up to choose between initLoader and restartLoader.
     */
    private static final int SONGS_FAVORITES_GET_LOADER = 25;

    private TextView songTitleTextView;
    private TextView songAlbumNameTextView;
    private ImageView songArt;
    private TextView songStartTimeTextView;
    private TextView songEndTimeTextView;
    private SeekBar songProgressBar;
    private SongHelper songHelper;
    /**
     * Set by the serviceConnection callbacks and restored from saved state. The playback buttons
     * do nothing while it is false.
     */
    private boolean serviceBound = false;

    private FloatingActionButton floatingActionButton;
    private ImageButton buttonForward;
    private ImageButton buttonBackwards;
    private ImageButton buttonPlay;
    private ImageButton buttonRepeat;
    private ImageButton buttonShuffle;

    private String actualSongTitle;
    private String actualSongAlbumName;

    /**
     * Whether the screen takes the current song to be in the favourites table. Each track change
     * resets it to false, and updateFavoriteButton then sets it from the query result.
     */
    private boolean wasAddedToPlaylist;

    /**
     * Created during construction, so it posts to the main thread. removeCallbacks on it with
     * mUpdateTimeTask pauses the refresh loop.
     */
    private Handler myHandler = new Handler();

    private MediaPlayerService mediaPlayerService;
    private ArrayList<Song> properSongsList;
    /**
     * Position in properSongsList. It starts at 0 unless the intent carries an index, and it is
     * overwritten from StorageUtil's stored index whenever the service reports a change.
     */
    private int currentSongIndex = 0;

    /**
     * Action of the broadcast that playAudio sends once the service is bound, asking it to play
     * the index just stored.
     */
    public static final String Broadcast_PLAY_NEW_AUDIO = "xx.largeaudio.hdquality.videoplayer.activity.PlaySongActivity";
    private StorageUtil storageUtil;

    private ThemeUtils themeUtils;
    private String currentTheme;

    /**
     * Latest favourites cursor, read by updateFavoriteButton. Only the loader's result callbacks
     * assign it.
     */
    private Cursor favoriteSongsData;

    @Override
    public void onFavoriteSongsLoaded() {
        // Receives each favourites result, because getFavouriteSongs registers the activity as the
        // finished listener.
        updateFavoriteButton();
    }


    /**
     * Loader callbacks for the favourites query. Both result paths store the cursor into the
     * activity and then call finishedInterface, so the setter must run before the loader starts.
     */
    private class GetFavouriteSongsCallbackQuery implements LoaderManager.LoaderCallbacks<Cursor>, getFavoriteSongsFinishedInterface {
        /**
         * Cursor kept across loader starts; while it is set, onStartLoading hands it back at once
         * instead of querying again.
         */
        private Cursor mPlaylistSongsData = null;
        getFavoriteSongsFinishedInterface finishedInterface;


        public void setGetFavoriteSongsFinishedInterface(
                getFavoriteSongsFinishedInterface finishedInterface) {
            this.finishedInterface = finishedInterface;
        }


        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new AsyncTaskLoader<Cursor>(getApplicationContext()) {
                @Override
                protected void onStartLoading() {
                    if (mPlaylistSongsData != null) {
                        deliverResult(mPlaylistSongsData);
                    } else {
                        // forceLoad runs loadInBackground off the main thread when nothing is
                        // cached yet.
                        forceLoad();
                    }
                }

                @Override
                public Cursor loadInBackground() {
                    Cursor cursor = null;
                    try {
                        // Reads all favourites rows, with no projection or filter, sorted by the
                        // songname column. On an exception the trace is printed and null is
                        // returned.
                        cursor = getContentResolver().query(PlaylistDatabase.PlaylistEntry.CONTENT_URI,
                                null,
                                null,
                                null,
                                "songname");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return cursor;
                }

                @Override
                public void deliverResult(Cursor data) {
                    // Overridden without a super call. The result is cached here for
                    // onStartLoading, handed to the activity's field and reported to the listener
                    // directly.
                    mPlaylistSongsData = data;
                    PlaySongActivity.this.favoriteSongsData = data;
                    finishedInterface.onFavoriteSongsLoaded();

                }

                @Override
                protected void onReset() {
                    // Reset when the next lookup replaces this loader or the screen is gone; the
                    // cursor has been read by then.
                    if (mPlaylistSongsData != null) {
                        mPlaylistSongsData.close();
                    }
                }
            };
        }


        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Performs the same three steps as deliverResult: cache the cursor, give it to the
            // activity, notify the listener.
            mPlaylistSongsData = data;
            PlaySongActivity.this.favoriteSongsData = data;
            finishedInterface.onFavoriteSongsLoaded();

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public void onFavoriteSongsLoaded() {
            Toast.makeText(getApplicationContext(), "Bla bla", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Created in onResume while still null. After each shown ad closes, the close listener
     * replaces it with a fresh one.
     */
    InterstitialAd mInterstitialAd = null;

    /**
     * Builds a new interstitial for the ad unit id in the string resource and starts loading it.
     * onBackPressed shows it only once isLoaded reports true.
     */
    private void loadInterstitialAd() {

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));


        AdRequest request = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(request);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


            // themeUtils must exist before setupSharedPreferences, which uses it to read
            // currentTheme. The button icons set further down depend on that theme.
            themeUtils = new ThemeUtils(this);
            storageUtil = new StorageUtil(this);
            setupSharedPreferences();
            setContentView(R.layout.activity_play_song);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            // getSupportActionBar is not null here because the toolbar was just installed as the
            // action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);


            Intent startActivityIntent = getIntent();
            // Without the extra the index stays 0, so the first song of the list plays.
            if (startActivityIntent.hasExtra(getString(R.string.current_song_index))) {

                currentSongIndex = getIntent().getIntExtra(getString(R.string.current_song_index), 0);
            }

            songTitleTextView = findViewById(R.id.tv_song_title);
            songAlbumNameTextView = findViewById(R.id.tv_song_album_name);
            songArt = findViewById(R.id.iv_songart);
            songHelper = new SongHelper(this);
            songStartTimeTextView = findViewById(R.id.tv_song_start_time);
            songEndTimeTextView = findViewById(R.id.tv_song_end_time);
            songProgressBar = findViewById(R.id.seekBar_song_progress);


            songProgressBar.setOnSeekBarChangeListener(this);

            // A list passed by the launcher takes priority. Otherwise the list StorageUtil last
            // stored is used, which playAudio writes when it starts the service.
            if (startActivityIntent.hasExtra(getString(R.string.songs_list))) {
                properSongsList = getIntent().getParcelableArrayListExtra(getString(R.string.songs_list));
            } else {
                properSongsList = storageUtil.loadAudioSongs();
            }



        floatingActionButton = findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the favourite state. The icon and flag change at once, then the database
                // is changed and the favourites query is rerun. That query confirms the button
                // state through onFavoriteSongsLoaded.
                if (!wasAddedToPlaylist) {
                    themeUtils.setFavoriteButtonImageSelectedResource(currentTheme, floatingActionButton);
                    wasAddedToPlaylist = true;
                    Snackbar.make(view, getString(R.string.add_to_playlist), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    // currentSongIndex is kept in step with the service's stored index by the
                    // event handlers, so this inserts the song being shown.
                    insertCurrentSongIntoFavoriteDatabase(properSongsList.get(currentSongIndex));
                    getFavouriteSongs();

                } else {
                    themeUtils.setFavoriteButtonImageUnSelectedResource(currentTheme, floatingActionButton);
                    wasAddedToPlaylist = false;
                    Snackbar.make(view, getString(R.string.delete_from_playlist), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Uri uriQuerry = PlaylistDatabase.PlaylistEntry.CONTENT_URI;
                    uriQuerry = uriQuerry.buildUpon()
                            .appendPath(properSongsList.get(currentSongIndex).getId()).build();
                    getContentResolver().delete(uriQuerry, null, null);
                    getFavouriteSongs();

                }

            }
        });


        buttonForward = findViewById(R.id.buttonForward);
        buttonBackwards = findViewById(R.id.buttonBackwards);
        buttonPlay = findViewById(R.id.buttonPlay);
        buttonRepeat = findViewById(R.id.button_repeat);
        buttonShuffle = findViewById(R.id.button_shuffle);



        buttonForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks matter. After recreation, serviceBound can be restored as true
                // before a new connection has set mediaPlayerService.
                if (serviceBound) {
                    if (mediaPlayerService != null) {
                        Intent playerIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
                        playerIntent.setAction("xx.largeaudio.hdquality.videoplayer.ACTION_NEXT");
                        startService(playerIntent);
                    }
                }


            }
        });

        buttonBackwards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (serviceBound) {
                    if (mediaPlayerService != null) {
                        Intent backwardsPlayerIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
                        backwardsPlayerIntent.setAction("xx.largeaudio.hdquality.videoplayer.ACTION_PREVIOUS");
                        startService(backwardsPlayerIntent);

                    }


                }


            }
        });

        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceBound) {
                    if (mediaPlayerService != null) {
                        // The icon shows what the next tap will do: the play icon once pausing is
                        // requested, the pause icon once playing is requested.
                        if (mediaPlayerService.getMediaPlayer().isPlaying()) {

                            themeUtils.setButtonPlayImageResource(currentTheme, buttonPlay);
                            Intent pausePlayerIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
                            pausePlayerIntent.setAction("xx.largeaudio.hdquality.videoplayer.ACTION_PAUSE");
                            startService(pausePlayerIntent);

                        } else {

                            themeUtils.setButtonPauseImageResource(currentTheme, buttonPlay);
                            Intent playPlayerIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
                            playPlayerIntent.setAction("xx.largeaudio.hdquality.videoplayer.ACTION_PLAY");
                            startService(playPlayerIntent);

                        }

                    }
                }


            }
        });

        // Starts the first favourites query; its result selects the favourite icon for the
        // starting song.
        getFavouriteSongs();


            // Repeat and shuffle only send the request. The on or off snackbar comes from the flag
            // on the ACTION_REPEAT or ACTION_SHUFFLE event in onMessageEvent.
            buttonRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (serviceBound) {
                        if (mediaPlayerService != null) {
                            Intent repeatPlayerIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
                            repeatPlayerIntent.setAction("xx.largeaudio.hdquality.videoplayer.ACTION_REPEAT");
                            startService(repeatPlayerIntent);
                        }
                    }
                }
            });


            buttonShuffle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (serviceBound) {
                        if (mediaPlayerService != null) {
                            Intent shufflePlayerIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
                            shufflePlayerIntent.setAction("xx.largeaudio.hdquality.videoplayer.ACTION_SHUFFLE");
                            startService(shufflePlayerIntent);
                        }
                    }

                }
            });


            // The start song is stored first. Then playAudio stores the list and index, and starts
            // and binds the service, or broadcasts if already bound.
            storageUtil.storeCurrentlyPlayedSong(properSongsList.get(currentSongIndex));
            playAudio(currentSongIndex);
            // Shows the pause icon at once, since playback is being started.
            themeUtils.setButtonPauseImageResource(currentTheme, buttonPlay);

            actualSongTitle = properSongsList.get(currentSongIndex).getName();
            songTitleTextView.setText(actualSongTitle);

            actualSongAlbumName = properSongsList.get(currentSongIndex).getArtist();
            songAlbumNameTextView.setText(actualSongAlbumName);


            // setSongArtBackground rereads the index from StorageUtil, which playAudio has just
            // written, so here it matches currentSongIndex.
            setSongArtBackground(songArt, getResources().getConfiguration().orientation);

    }



    /**
     * Inserts one favourites row built from the song's fields. updateFavoriteButton matches rows
     * by the songId column.
     */
    private void insertCurrentSongIntoFavoriteDatabase(Song song) {

        ContentValues contentValuesOnAddedFile = new ContentValues();

        contentValuesOnAddedFile.put("songId", song.getId());
        contentValuesOnAddedFile.put("songname", song.getName());
        contentValuesOnAddedFile.put("path", song.getFilePath());
        contentValuesOnAddedFile.put("artist", song.getArtist());
        contentValuesOnAddedFile.put("album", song.getAlbum());


        getContentResolver().insert(PlaylistDatabase.PlaylistEntry.CONTENT_URI, contentValuesOnAddedFile);

    }


    /**
     * EventBus calls this while the activity is registered, from onStart until onDestroy. Messages
     * are matched on their action string; any string not listed changes nothing.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {

        if (event.message.equals("xx.largeaudio.hdquality.videoplayer.ACTION_PLAY")) {
            themeUtils.setButtonPauseImageResource(currentTheme, buttonPlay);
            // The service may have moved to another song, so the index is reread from StorageUtil.
            currentSongIndex = storageUtil.loadAudioIndex();
        } else if (event.message.equals("xx.largeaudio.hdquality.videoplayer.ACTION_PAUSE")) {
            themeUtils.setButtonPlayImageResource(currentTheme, buttonPlay);
        } else if (event.message.equals("xx.largeaudio.hdquality.videoplayer.ACTION_SEEKTO")) {
            seekToPositionInsidePlayback();

        }

        // Second, separate chain. The actions above only change icons or restart the progress
        // loop; these change the shown track or show a snackbar.
        if (event.message.equals("xx.largeaudio.hdquality.videoplayer.ACTION_CONTINUE")) {
            continuePlayback();
        } else if (event.message.equals("xx.largeaudio.hdquality.videoplayer.ACTION_NEXT_TITLE_ALBUM")) {
            updateNextTitleAlbum();
        } else if (event.message.equals("xx.largeaudio.hdquality.videoplayer.ACTION_PREVIOUS_TITLE_ALBUM")) {
            updatePreviousTitleAlbum();
        } else if (event.message.equals("xx.largeaudio.hdquality.videoplayer.ACTION_REPEAT")) {
            repeatTrack(event.getIsRepeating());
        } else if (event.message.equals("xx.largeaudio.hdquality.videoplayer.ACTION_SHUFFLE")) {
            shuffleTrack(event.getIsShuffling());
        }


    }




    @Override
    protected void onStart() {
        super.onStart();

        // EventBus rejects registering the same subscriber twice. onStart can run again after
        // onStop, and unregistering happens only in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Registers the activity for preference changes, undone in onDestroy. It also reads the theme
     * once, so the first icons are themed.
     */
    private void setupSharedPreferences() {
        // Get all of the values from shared preferences to set it up
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        sharedPreferences.registerOnSharedPreferenceChangeListener(this);



        currentTheme = themeUtils.loadThemeFromPreferences(sharedPreferences);

    }


    /**
     * Left empty: seeking happens only when the touch ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Stops the refresh loop so that it does not move the bar while the user is dragging it.
        myHandler.removeCallbacks(mUpdateTimeTask);

    }

    /**
     * Pauses the refresh loop and sends the service a seek request. The position is derived from
     * the bar progress and the track duration through progressToTimer. The service's
     * ACTION_SEEKTO event then restarts the loop. Before the service and its player are there,
     * nothing is sought and the loop just goes on, as it does in mUpdateTimeTask.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        myHandler.removeCallbacks(mUpdateTimeTask);
        if (mediaPlayerService == null || mediaPlayerService.getMediaPlayer() == null) {
            updateSongProgressBar();
            return;
        }
        int totalDuration = mediaPlayerService.getMediaPlayer().getDuration();
        int currentPosition = songHelper.progressToTimer(seekBar.getProgress(), totalDuration);
        Intent seekToPlayerIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
        seekToPlayerIntent.setAction("xx.largeaudio.hdquality.videoplayer.ACTION_SEEKTO");
        seekToPlayerIntent.putExtra(getString(R.string.current_song_position), currentPosition);
        startService(seekToPlayerIntent);


    }



    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only the theme key is acted on; the button icons follow the reloaded theme.
        if (key.equals(getString(R.string.pref_theme_key))) {
            currentTheme = themeUtils.loadThemeFromPreferences(sharedPreferences);
        }


    }

    /**
     * The action bar's up arrow acts like back, so it also sends ACTION_BACKPRESSED and may show
     * the ad.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only reports the state carried by the event; no shuffle state is kept in the activity.
     */
    private void shuffleTrack(boolean isShuffling) {
        if (isShuffling) {
            Snackbar.make(buttonShuffle, getString(R.string.shuffle_on), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        } else {
            Snackbar.make(buttonShuffle, getString(R.string.shuffle_off), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        }

    }

    /**
     * Only reports the repeat state from the event; nothing is stored here.
     */
    private void repeatTrack(boolean isRepeating) {
        if (isRepeating) {
            Snackbar.make(buttonRepeat, getString(R.string.repeat_on), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {
            Snackbar.make(buttonRepeat, getString(R.string.repeat_off), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();


        }
    }


    /**
     * Handles the service's ACTION_SEEKTO event. It restarts the refresh loop, then shows the
     * title, artist, art and favourite state for the stored index.
     */
    private void seekToPositionInsidePlayback() {
        // Cleared before the query runs. updateFavoriteButton only sets the flag on a match, so a
        // leftover true would keep the icon selected for a song that is not a favourite.
        wasAddedToPlaylist = false;
        // Each run of the task reposts itself. Posting without removing first would leave two
        // loops running side by side.
        myHandler.removeCallbacks(mUpdateTimeTask);


        updateSongProgressBar();

        int actualIndex = storageUtil.loadAudioIndex();
        currentSongIndex = actualIndex;
        actualSongTitle = properSongsList.get(actualIndex).getName();
        songTitleTextView.setText(actualSongTitle);

        actualSongAlbumName = properSongsList.get(actualIndex).getArtist();
        songAlbumNameTextView.setText(actualSongAlbumName);

        setSongArtBackground(songArt, getResources().getConfiguration().orientation);


        getFavouriteSongs();


    }


    /**
     * Shows the stored song like the other update methods, but also calls playAudio. Once bound,
     * that broadcasts a play request for this index; otherwise it starts and binds the service.
     */
    private void continuePlayback() {

        wasAddedToPlaylist = false;

        int actualIndex = storageUtil.loadAudioIndex();
        currentSongIndex = actualIndex;
        actualSongTitle = properSongsList.get(actualIndex).getName();
        songTitleTextView.setText(actualSongTitle);

        actualSongAlbumName = properSongsList.get(actualIndex).getArtist();
        songAlbumNameTextView.setText(actualSongAlbumName);

        setSongArtBackground(songArt, getResources().getConfiguration().orientation);

        playAudio(actualIndex);

        getFavouriteSongs();


    }

    /**
     * Shows the song the service moved to after a next request. The play button shows pause, since
     * playback goes on.
     */
    private void updateNextTitleAlbum() {
        wasAddedToPlaylist = false;


        int actualIndex = storageUtil.loadAudioIndex();
        currentSongIndex = actualIndex;
        actualSongTitle = properSongsList.get(actualIndex).getName();
        songTitleTextView.setText(actualSongTitle);

        actualSongAlbumName = properSongsList.get(actualIndex).getArtist();
        songAlbumNameTextView.setText(actualSongAlbumName);

        setSongArtBackground(songArt, getResources().getConfiguration().orientation);

        themeUtils.setButtonPauseImageResource(currentTheme, buttonPlay);

        getFavouriteSongs();


    }

    /**
     * Mirror of updateNextTitleAlbum for a previous request: reread the index, refresh the details
     * and icon, then query favourites.
     */
    private void updatePreviousTitleAlbum() {

        wasAddedToPlaylist = false;


        int actualIndex = storageUtil.loadAudioIndex();
        currentSongIndex = actualIndex;
        actualSongTitle = properSongsList.get(actualIndex).getName();
        songTitleTextView.setText(actualSongTitle);

        actualSongAlbumName = properSongsList.get(actualIndex).getArtist();
        songAlbumNameTextView.setText(actualSongAlbumName);

        setSongArtBackground(songArt, getResources().getConfiguration().orientation);

        themeUtils.setButtonPauseImageResource(currentTheme, buttonPlay);

        getFavouriteSongs();


    }


    /**
     * Schedules one run of mUpdateTimeTask 100 ms ahead, and that run keeps rescheduling itself,
     * so each call starts a loop. seekToPositionInsidePlayback and onStopTrackingTouch remove
     * pending runs before calling it.
     */
    private void updateSongProgressBar() {
        myHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Refresh loop. Every 100 ms, about ten times a second, it writes the duration and position as
     * timer text and sets the bar's progress from them. Until the service is connected it only
     * reposts itself, so it waits for the binding.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayerService != null && mediaPlayerService.getMediaPlayer() != null) {
                long totalSongDuration = mediaPlayerService.getMediaPlayer().getDuration();
                long currentSongPosition = mediaPlayerService.getMediaPlayer().getCurrentPosition();
                songEndTimeTextView.setText(songHelper.convertMiliSecondsToTimer(totalSongDuration));
                songStartTimeTextView.setText(songHelper.convertMiliSecondsToTimer(currentSongPosition));
                int currentProgress = songHelper.getProgressPercentage(currentSongPosition, totalSongDuration);
                songProgressBar.setProgress(currentProgress);
            }
            // Reposts in every case; only removeCallbacks on myHandler stops the loop.
            myHandler.postDelayed(this, 100);
        }
    };


    /**
     * On the first call it stores the whole list and the index, starts the service so that it runs
     * apart from the binding, binds it and begins the refresh loop. Once bound, only the index is
     * stored, and Broadcast_PLAY_NEW_AUDIO asks the service to play it.
     */
    private void playAudio(int index) {

        if (!serviceBound) {

            storageUtil.storeAudio(properSongsList);
            storageUtil.storeAudioIndex(index);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            updateSongProgressBar();
        } else {


            storageUtil.storeAudioIndex(index);

            Intent broadcastIntent = new Intent(Broadcast_PLAY_NEW_AUDIO);
            sendBroadcast(broadcastIntent);
        }


    }




    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast needs the service to return its LocalBinder from onBind, which gives direct
            // access to the same service object.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) iBinder;
            mediaPlayerService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clears the flag but keeps the mediaPlayerService reference, which is why the buttons
            // check both values.
            serviceBound = false;
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the bound flag for a recreated activity. onCreate runs before
        // onRestoreInstanceState, so playAudio in the new instance still sees false and binds
        // again.
        outState.putBoolean(getString(R.string.service_state), serviceBound);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean(getString(R.string.service_state));
    }






    @Override
    protected void onResume() {
        super.onResume();
        // Loads an ad only while none exists; after that, the close listener in onBackPressed
        // loads each next one.
        if (mInterstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onCreate always binds, so the binding is released and the refresh loop stopped even
        // when the connection never came or was lost. The service is stopped only when it is
        // bound and connected.
        unbindService(serviceConnection);
        myHandler.removeCallbacks(mUpdateTimeTask);
        if (serviceBound && mediaPlayerService != null) {
            mediaPlayerService.stopSelf();
        }

        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }


        // Pairs with the registration in setupSharedPreferences.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Resets currentSongIndex from StorageUtil, so the art follows the service's stored index. In
     * portrait the art becomes the view's background and in landscape its image, with
     * unknown_artist used when the file has no art. Any other orientation value leaves the view
     * unchanged.
     */
    private void setSongArtBackground(ImageView songArt, int orientation) {
        currentSongIndex = storageUtil.loadAudioIndex();
        Bitmap art = songHelper.getArt(properSongsList.get(currentSongIndex).getFilePath());


        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (art != null) {
                    Drawable drawable = new BitmapDrawable(getResources(), art);
                    songArt.setBackground(drawable);
                } else {
                    Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.unknown_artist));
                    songArt.setBackground(drawable);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (art != null) {
                    songArt.setImageBitmap(art);
                } else {
                    Bitmap defaultArt = BitmapFactory.decodeResource(getResources(), R.drawable.unknown_artist);
                    songArt.setImageBitmap(defaultArt);
                }

                break;

        }

    }


    private void getFavouriteSongs() {

        LoaderManager loaderManager = getSupportLoaderManager();
        // An existing loader under this id means a query ran before. restartLoader then starts a
        // fresh query, so the result reflects the latest insert or delete.
        Loader<Cursor> loader = loaderManager.getLoader(SONGS_FAVORITES_GET_LOADER);
        if (loader == null) {

            GetFavouriteSongsCallbackQuery getFavouriteSongsCallbackQuery = new GetFavouriteSongsCallbackQuery();
            // The activity is passed as the finished listener, so its onFavoriteSongsLoaded, not
            // the inner class's own one, receives each result.
            getFavouriteSongsCallbackQuery.setGetFavoriteSongsFinishedInterface(PlaySongActivity.this);
            loaderManager.initLoader(SONGS_FAVORITES_GET_LOADER, null, getFavouriteSongsCallbackQuery);


        } else {

            GetFavouriteSongsCallbackQuery restartCallbackQuery = new GetFavouriteSongsCallbackQuery();
            restartCallbackQuery.setGetFavoriteSongsFinishedInterface(PlaySongActivity.this);
            loaderManager.restartLoader(SONGS_FAVORITES_GET_LOADER, null, restartCallbackQuery);


        }

    }

    private void updateFavoriteButton() {

        // Runs when the favourites cursor arrives, through onFavoriteSongsLoaded. The button is
        // marked selected when any row's songId matches the current song's id, and unselected when
        // none does or the cursor has no rows.
        if (favoriteSongsData.moveToFirst()) {
            do {

                String favSongId = favoriteSongsData
                        .getString(favoriteSongsData.getColumnIndex
                                ("songId"));
                // Compares as strings against the current song's id, the same value stored in
                // songId on insert.
                if (favSongId.equals(properSongsList
                        .get(currentSongIndex).getId())) {
                    wasAddedToPlaylist = true;
                    themeUtils.setFavoriteButtonImageSelectedResource(currentTheme, floatingActionButton);

                }


            } while (favoriteSongsData.moveToNext());
            favoriteSongsData.moveToFirst();
            if (!wasAddedToPlaylist) {
                themeUtils.setFavoriteButtonImageUnSelectedResource(currentTheme, floatingActionButton);

            }

        } else {

            wasAddedToPlaylist = false;
            themeUtils.setFavoriteButtonImageUnSelectedResource(currentTheme, floatingActionButton);


        }

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. The service is then sent ACTION_BACKPRESSED, and a
        // loaded ad is shown with a listener that loads the next ad when this one closes.
        super.onBackPressed();

        Intent backPressedIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
        backPressedIntent.setAction("xx.largeaudio.hdquality.videoplayer.ACTION_BACKPRESSED");
        startService(backPressedIntent);

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                }
            });
            mInterstitialAd.show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


}
