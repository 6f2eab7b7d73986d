/*
 * Declares a lookup of the fields to anonymize for each group and event, and of the ids to skip.
 */
package com.jetbrains.fus.reporting.anonymization

interface FieldsToAnonymizeStorage {
  fun getFieldsToAnonymize(groupId: String, eventId: String): Set<String>
  fun getSkipAnonymizationIds(): Set<String>

  data class Event(val groupId: String, val eventId: String)
}
