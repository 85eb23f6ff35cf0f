/*
 * Kind 0 calls ActivityHandler.Y, while any other kind treats the target as a MediaPlayerOwner and
 * sends two events in order. The first is a seek-complete event with an empty map, and the second
 * is a current-position event carrying the position under the key "value".
 */
package com.adjust.sdk;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import app.media.player.MediaPlayerOwner;
import xyz.luan.audioplayers.player.Player;

public final class SeekPositionRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public SeekPositionRunnable(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.Y(handler);
				break;
			}
			default: {
				MediaPlayerOwner owner = (MediaPlayerOwner) target;
				Player player;
				// The seek-complete event goes out before the position is read, so listeners
				// receive the two events in that order.
				owner.eventHandler.sendEvent("audio.onSeekComplete", new HashMap<>());
				Pair[] pairArray = new Pair[1];
				Integer currentPosition;
				// The position is read only when the owner is prepared and has a player. The
				// player is captured in a local so that the check and the read use the same
				// object.
				if (owner.prepared && (player = owner.player) != null) {
					currentPosition = player.getCurrentPosition();
				} else {
					currentPosition = null;
				}
				// A missing position is reported as 0, so an unprepared owner yields value 0
				// rather than null. For example, a null position sends 0, and 1500 sends 1500.
				pairArray[0] = TuplesKt.to("value", currentPosition != null ? currentPosition.intValue() : 0);
				HashMap map = MapsKt.hashMapOf(pairArray);
				owner.eventHandler.sendEvent("audio.onCurrentPosition", map);
				break;
			}
		}
	}
}
