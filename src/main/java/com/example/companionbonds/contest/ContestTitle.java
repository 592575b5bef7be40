package com.example.companionbonds.contest;

/**
 * Names for the permanent Contest Title Ribbon given at 255.
 *
 * @param markName ribbon/mark text.
 * @param titleSuffix trailing text appended to the Pokemon's name.
 */
public record ContestTitle(String markName, String titleSuffix) {
}
