package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for GriefPrevention's claim store; the returned list is the live one. */
public final class DataStore {
    private final List<Claim> claims = new ArrayList<>();

    public List<Claim> getClaims() {
        // Mutable here; GriefPrevention returns an unmodifiable collection.
        return claims;
    }
}
