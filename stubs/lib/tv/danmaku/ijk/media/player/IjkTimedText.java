// Stand-in for ijkplayer: a timed-text (subtitle) cue; the stand-in player never reports one.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
}
