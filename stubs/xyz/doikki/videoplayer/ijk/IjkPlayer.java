// Stand-in for dkplayer's player-ijk IjkPlayer (xyz.doikki.videoplayer.ijk), which no registry here serves and whose
// native ijkplayer core cannot load here: plays through android.media.MediaPlayer by way of dkplayer's AndroidMediaPlayer.
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;

public class IjkPlayer extends AndroidMediaPlayer {

    public IjkPlayer(Context context) {
        super(context);
    }
}
