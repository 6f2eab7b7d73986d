/*
 * Checks event ids and data values against predicates that the factory builds once, at
 * construction, from a group descriptor.
 */
package com.intellij.internal.statistic.eventLog.validator.rules.beans

import com.intellij.internal.statistic.eventLog.validator.rules.utils.ValidationSimpleRuleFactory
import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptor

/** A field in [excludedFields] passes unchecked; a field with no rules is rejected. */
class EventGroupRules(
    descriptor: EventGroupRemoteDescriptor,
    factory: ValidationSimpleRuleFactory,
    private val excludedFields: List<String>,
) {
  private val eventIdRules = descriptor.eventIds.map(factory::createRule)
  private val eventDataRules = descriptor.eventData.mapValues { it.value.map(factory::createRule) }

  /**
   * An id passes if any rule accepts it, so a group with no event ids rejects every id.
   */
  fun validateEventId(eventId: String) = eventIdRules.any { it(eventId) }

  /**
   * An unknown key maps to an empty list, and any() on an empty list is false.
   */
  fun validateEventData(key: String, value: String) =
    key in excludedFields || eventDataRules[key].orEmpty().any { it(value) }
}
