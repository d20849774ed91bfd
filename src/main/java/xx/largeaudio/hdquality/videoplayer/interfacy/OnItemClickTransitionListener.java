/*
 * Click callback that passes the item position and its CardView, for example to run a transition.
 */
package xx.largeaudio.hdquality.videoplayer.interfacy;

import android.support.v7.widget.CardView;

public interface OnItemClickTransitionListener {
    void onClick(int pos, CardView imageView);
}
