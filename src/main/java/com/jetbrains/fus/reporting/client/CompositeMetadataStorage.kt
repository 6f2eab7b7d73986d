/*
 * Builds, from remote group descriptors, the validation rules for each group, the build filter
 * rules and the fields to anonymize for each event. It serves all of them to the event logger
 * through two storage interfaces. The constructor builds everything from the initial metadata, and
 * `update` later rebuilds it all from new metadata. Reads and rebuilds share one lock, so a reader
 * never sees a mix of old and new metadata.
 */
package com.jetbrains.fus.reporting.client

import com.intellij.internal.statistic.eventLog.connection.metadata.EventGroupsFilterRules
import com.intellij.internal.statistic.eventLog.connection.metadata.EventLogBuildParser
import com.intellij.internal.statistic.eventLog.validator.GroupValidators
import com.intellij.internal.statistic.eventLog.validator.ValidationRuleStorage
import com.intellij.internal.statistic.eventLog.validator.rules.beans.EventGroupRules
import com.intellij.internal.statistic.eventLog.validator.rules.utils.UtilRuleProducer
import com.intellij.internal.statistic.eventLog.validator.rules.utils.ValidationSimpleRuleFactory
import com.jetbrains.fus.reporting.anonymization.FieldsToAnonymizeStorage
import com.jetbrains.fus.reporting.anonymization.FieldsToAnonymizeStorage.Event
import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors

class CompositeMetadataStorage<T : Comparable<T>>(
    initialMetadata: EventGroupRemoteDescriptors,
    private val buildParser: EventLogBuildParser<T>,
    private val excludedFields: List<String> = emptyList(),
    utilRulesProducer: UtilRuleProducer = ValidationSimpleRuleFactory.REJECTING_UTIL_URL_PRODUCER,
    private val skipAnonymizationIds: Set<String> = emptySet(),
) : FieldsToAnonymizeStorage, ValidationRuleStorage<T> {
  private val validationRuleFactory = ValidationSimpleRuleFactory(utilRulesProducer)

  private val eventsValidators: MutableMap<String, EventGroupRules> = HashMap()
  /**
   * Assigned during `init` through `updateEventGroupRules`, so it is set before any getter can
   * read it.
   */
  private lateinit var filterRules: EventGroupsFilterRules<T>

  private val fieldsToAnonymize: MutableMap<Event, Set<String>> = HashMap()

  private val lock = Any()

  init {
    updateEventGroupRules(initialMetadata)
  }

  fun update(metadata: EventGroupRemoteDescriptors) {
    updateEventGroupRules(metadata)
  }

  override fun getGroupValidators(groupId: String): GroupValidators<T> {
    synchronized(lock) {
      // A group with no descriptor gets a null rules entry, paired with the current filter rules.
      return GroupValidators(eventsValidators[groupId], filterRules)
    }
  }
  override fun getFieldsToAnonymize(groupId: String, eventId: String): Set<String> {
    synchronized(lock) {
      // Events that have no anonymized fields get an empty set instead of null.
      return fieldsToAnonymize[Event(groupId, eventId)] ?: emptySet()
    }
  }

  override fun getSkipAnonymizationIds() = skipAnonymizationIds

  /**
   * This in-memory storage always reports itself as reachable.
   */
  override fun isUnreachable() = false

  private fun updateEventGroupRules(descriptors: EventGroupRemoteDescriptors) {
    synchronized(lock) {
      // The map is cleared before the new rules are added, so groups missing from the new metadata
      // are dropped rather than kept stale.
      eventsValidators.clear()
      eventsValidators.putAll(createValidators(descriptors, validationRuleFactory, excludedFields))

      filterRules = EventGroupsFilterRules.create(descriptors, buildParser)

      fieldsToAnonymize.clear()
      fieldsToAnonymize.putAll(createFieldsToAnonymize(descriptors))
    }
  }
}

private fun createValidators(
    descriptors: EventGroupRemoteDescriptors,
    factory: ValidationSimpleRuleFactory,
    excludedFields: List<String>,
) = descriptors.groups.associate { it.id to EventGroupRules(it, factory, excludedFields) }

private fun createFieldsToAnonymize(descriptors: EventGroupRemoteDescriptors) =
  descriptors.groups.flatMap { group -> group.anonymizedFields.map { Event(group.id, it.key) to it.value } }.toMap()
