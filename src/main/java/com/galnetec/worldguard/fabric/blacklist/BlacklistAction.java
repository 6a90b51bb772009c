/*
 * Reactions a blacklist entry may list; blacklist.json stores their names in lowercase.
 */
package com.galnetec.worldguard.fabric.blacklist;

public enum BlacklistAction {
    DENY,
    NOTIFY,
    LOG,
    BROADCAST,
    TELL
}
