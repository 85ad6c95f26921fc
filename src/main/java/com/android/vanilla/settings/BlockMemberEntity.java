package com.android.vanilla.settings;

import com.android.vanilla.favorite.FavoriteMemberEntity;

/**
 * A card in the blocked-members list; FavoriteMemberEntity's fields, blocked until unblocked.
 */
public class BlockMemberEntity extends FavoriteMemberEntity {

	private boolean blocked = true;

	public BlockMemberEntity() {
	}

	public boolean isBlocked() {
		return blocked;
	}
}
