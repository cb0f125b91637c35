package com.privefen.tienalmusic.media.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The play queue: its entries, the selected entry and the playback mode. In SHUFFLE mode next
 * and previous follow a shuffled order of the entries; in REPEAT mode the selected entry stays;
 * in NORMAL mode they go through the list and wrap around at its ends.
 */
public class Playlist implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * mIndexes always has the same size as mPlaylist and holds each list index exactly once.
	 */
	private ArrayList<PlaylistEntry> mPlaylist = new ArrayList<PlaylistEntry>();

	/** Play order: indexes into mPlaylist; shuffled in SHUFFLE mode. */
	private ArrayList<Integer> mIndexes = new ArrayList<Integer>();

	/** Position of the selected entry in mIndexes, -1 when nothing is selected. */
	private int mSelected = -1;

	private PlaylistPlaybackMode mPlaylistPlaybackMode = PlaylistPlaybackMode.NORMAL;

	public PlaylistPlaybackMode getPlaylistPlaybackMode() {
		return mPlaylistPlaybackMode;
	}

	/**
	 * Changes the mode; the selected entry stays selected.
	 */
	public void setPlaylistPlaybackMode(PlaylistPlaybackMode playbackMode) {
		if (playbackMode == null) {
			// A null mode is treated as NORMAL.
			playbackMode = PlaylistPlaybackMode.NORMAL;
		}
		// Setting the same mode again returns early, so the shuffle order is kept.
		if (mPlaylistPlaybackMode == playbackMode) {
			return;
		}
		PlaylistEntry selected = getSelectedTrack();
		mPlaylistPlaybackMode = playbackMode;
		calculateOrder(selected);
	}

	/**
	 * Adds an entry at the end of the play order; the first entry added becomes selected.
	 */
	public void addPlaylistEntry(PlaylistEntry entry) {
		if (entry == null) {
			return;
		}
		mPlaylist.add(entry);
		int index = mPlaylist.size() - 1;
		// In SHUFFLE mode with an empty order, the entry is simply appended.
		if (mPlaylistPlaybackMode == PlaylistPlaybackMode.SHUFFLE && mIndexes.size() > 0) {
			// a new entry goes to a random place after the selected one
			int from = mSelected + 1;
			// With 5 positions and mSelected at 2, from is 3 and pos falls in 3..5, where 5 means
			// the end.
			int pos = from + (int) (Math.random() * (mIndexes.size() - from + 1));
			mIndexes.add(pos, index);
		} else {
			mIndexes.add(index);
		}
		// Only the first entry changes the selection; later ones leave it as it is.
		if (mSelected == -1) {
			mSelected = 0;
		}
	}

	/**
	 * Removes the entry; when it was selected the entry that followed it is selected.
	 */
	public boolean remove(PlaylistEntry entry) {
		int index = mPlaylist.indexOf(entry);
		if (index < 0) {
			return false;
		}
		// The selected entry is taken before anything is removed, so it can be found again
		// afterwards.
		PlaylistEntry selected = getSelectedTrack();
		int orderPos = mIndexes.indexOf(index);
		// Both calls take an int position. mIndexes.remove(orderPos) removes by position, not by
		// value.
		mPlaylist.remove(index);
		mIndexes.remove(orderPos);
		// Indexes above the removed one shift down by one, the same as in mPlaylist. Removing
		// index 2 of 5 turns 3 and 4 into 2 and 3.
		for (int i = 0; i < mIndexes.size(); i++) {
			int value = mIndexes.get(i);
			if (value > index) {
				mIndexes.set(i, value - 1);
			}
		}
		if (mPlaylist.isEmpty()) {
			mSelected = -1;
		} else if (selected == entry) {
			// The next entry in the play order has moved into orderPos. If the last position was
			// removed, the selection wraps to 0.
			mSelected = orderPos >= mIndexes.size() ? 0 : orderPos;
		} else {
			// When nothing was selected, this gives -1 again.
			mSelected = mIndexes.indexOf(mPlaylist.indexOf(selected));
		}
		return true;
	}

	/**
	 * Puts the entries in the given order; the selected entry stays selected when it is among
	 * them.
	 */
	public void setPlaylistEntryList(ArrayList<PlaylistEntry> entryList) {
		PlaylistEntry selected = getSelectedTrack();
		// A new list is made, so later changes to entryList do not affect the playlist.
		mPlaylist = new ArrayList<PlaylistEntry>();
		if (entryList != null) {
			mPlaylist.addAll(entryList);
		}
		calculateOrder(selected);
	}

	public ArrayList<PlaylistEntry> getPlaylistEntryList() {
		// This is the live list. Entries added or removed through it are not in the play order, so
		// use addPlaylistEntry and remove instead.
		return mPlaylist;
	}

	public boolean isEmpty() {
		return mPlaylist.isEmpty();
	}

	public int size() {
		return mPlaylist.size();
	}

	/**
	 * Selects the entry at index in the list.
	 */
	public void select(int index) {
		if (index < 0 || index >= mPlaylist.size()) {
			return;
		}
		// The list index is turned into its position in the play order. Indexes out of range leave
		// the selection as it is.
		mSelected = mIndexes.indexOf(index);
	}

	/**
	 * Index in the list of the selected entry, -1 when nothing is selected.
	 */
	public int getSelectedIndex() {
		if (mSelected < 0 || mSelected >= mIndexes.size()) {
			return -1;
		}
		// mSelected is a position in the play order and is mapped back to a list index here.
		return mIndexes.get(mSelected);
	}

	public PlaylistEntry getSelectedTrack() {
		int index = getSelectedIndex();
		if (index < 0) {
			return null;
		}
		return mPlaylist.get(index);
	}

	/**
	 * The entry that selectNext would select, without selecting it.
	 */
	public PlaylistEntry getNextTrack() {
		int next = nextPosition();
		if (next < 0) {
			return null;
		}
		return mPlaylist.get(mIndexes.get(next));
	}

	public void selectNext() {
		int next = nextPosition();
		if (next >= 0) {
			mSelected = next;
		}
	}

	public void selectPrev() {
		if (mIndexes.isEmpty()) {
			return;
		}
		if (mPlaylistPlaybackMode == PlaylistPlaybackMode.REPEAT) {
			return;
		}
		// From position 0, with 4 entries, the selection goes to position 3.
		mSelected--;
		if (mSelected < 0) {
			mSelected = mIndexes.size() - 1;
		}
	}

	private int nextPosition() {
		if (mIndexes.isEmpty()) {
			return -1;
		}
		// REPEAT stays on the selected position, or starts at 0 when nothing is selected.
		if (mPlaylistPlaybackMode == PlaylistPlaybackMode.REPEAT) {
			return mSelected < 0 ? 0 : mSelected;
		}
		int next = mSelected + 1;
		// In SHUFFLE mode the same shuffled order starts over; it is not shuffled again.
		if (next >= mIndexes.size()) {
			next = 0;
		}
		return next;
	}

	/**
	 * Builds the play order for the current mode; in SHUFFLE mode the selected entry comes first.
	 */
	private void calculateOrder(PlaylistEntry selected) {
		mIndexes = new ArrayList<Integer>();
		for (int i = 0; i < mPlaylist.size(); i++) {
			mIndexes.add(i);
		}
		int selectedIndex = selected == null ? -1 : mPlaylist.indexOf(selected);
		if (mPlaylistPlaybackMode == PlaylistPlaybackMode.SHUFFLE) {
			Collections.shuffle(mIndexes);
			if (selectedIndex >= 0) {
				// Integer.valueOf makes remove delete by value, not by position.
				mIndexes.remove(Integer.valueOf(selectedIndex));
				mIndexes.add(0, selectedIndex);
			}
		}
		if (mPlaylist.isEmpty()) {
			mSelected = -1;
		} else if (selectedIndex >= 0) {
			mSelected = mIndexes.indexOf(selectedIndex);
		} else {
			// When the old selection is gone, the first entry in the play order is selected.
			mSelected = 0;
		}
	}
}
