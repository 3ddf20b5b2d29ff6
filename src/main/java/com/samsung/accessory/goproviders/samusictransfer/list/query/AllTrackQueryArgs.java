/*
 * Runs the base track query unchanged, listing music tracks that have non-empty titles.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

public class AllTrackQueryArgs extends TrackQueryArgs {
}
