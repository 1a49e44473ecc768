/*
 * Groups four display strings describing a contribution: activity, electricity, carbon and
 * equivalent.
 */
package net.lorvidor.app.feature.complete

data class ContributionDisplay(val activeValue: String, val electricity: String, val carbon: String, val equivalent: String)
