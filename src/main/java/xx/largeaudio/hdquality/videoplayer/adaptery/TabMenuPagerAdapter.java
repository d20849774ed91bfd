/*
 * Supplies the library tabs to a ViewPager: artists, albums, songs and playlists in that order,
 * each with a matching title. The tab count comes from the caller, while getItem and getPageTitle
 * both map positions 0 to 3 the same way. The count must not exceed four for every page to have a
 * fragment.
 */
package xx.largeaudio.hdquality.videoplayer.adaptery;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.AlbumFragment;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.ArtistsFragment;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.PlaylistsFragment;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.SongsFragment;

public class TabMenuPagerAdapter extends FragmentPagerAdapter {
	private int amountOfTabs;
	private Context mContext;


	public TabMenuPagerAdapter(FragmentManager fm, int amountOfTabs, Context context) {
		super(fm);
		this.amountOfTabs = amountOfTabs;
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment stored for the position, so
		// each tab fragment is normally created once; any position outside 0 to 3 yields null.
		Fragment fragmentToBeReturned = null;
		switch (position) {
			case 0:
				fragmentToBeReturned = new ArtistsFragment();
				break;
			case 1:
				fragmentToBeReturned = new AlbumFragment();
				break;
			case 2:
				fragmentToBeReturned = new SongsFragment();
				break;
			case 3:
				fragmentToBeReturned = new PlaylistsFragment();
				break;
		}
		return fragmentToBeReturned;
	}

	@Override
	public int getCount() {
		return amountOfTabs;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title;
		switch (position) {
			case 0:
				title = mContext.getResources().getString(R.string.artists);
				break;
			case 1:
				title = mContext.getString(R.string.albums);
				break;
			case 2:
				title = mContext.getString(R.string.songs);
				break;
			case 3:
				title = mContext.getString(R.string.playlists);
				break;
			default:
				// Positions without a tab fall back to the base class, which returns null.
				title = super.getPageTitle(position);
				break;
		}
		return title;
	}


}
