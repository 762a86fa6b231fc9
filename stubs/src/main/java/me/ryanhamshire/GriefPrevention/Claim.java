package me.ryanhamshire.GriefPrevention;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/** Stand-in for a GriefPrevention claim; the owner is null for an administrative claim. */
public record Claim(
        Location lesser,
        Location greater,
        UUID ownerID,
        List<String> builders,
        List<String> containers,
        List<String> accessors,
        List<String> managers
) {
    public Location getLesserBoundaryCorner() {
        return lesser;
    }

    public Location getGreaterBoundaryCorner() {
        return greater;
    }

    public UUID getOwnerID() {
        return ownerID;
    }

    /** The owner's name as the server knows it. */
    public String getOwnerName() {
        // Gives null for an administrative claim; GriefPrevention returns a text for it.
        return ownerID == null ? null : Bukkit.getOfflinePlayer(ownerID).getName();
    }

    /** Adds the claim's raw trust entries to each of the four lists. */
    public void getPermissions(
            final List<String> builderList,
            final List<String> containerList,
            final List<String> accessorList,
            final List<String> managerList
    ) {
        builderList.addAll(builders);
        containerList.addAll(containers);
        accessorList.addAll(accessors);
        managerList.addAll(managers);
    }
}
