/*
 * Declares how a group's validators are looked up by id, plus a reachability check.
 * GroupValidators pairs possibly absent event rules with a build filter.
 */
package com.intellij.internal.statistic.eventLog.validator

import com.intellij.internal.statistic.eventLog.connection.metadata.EventGroupsFilterRules
import com.intellij.internal.statistic.eventLog.validator.rules.beans.EventGroupRules

interface ValidationRuleStorage<T : Comparable<T>> {
  fun getGroupValidators(groupId: String): GroupValidators<T>
  fun isUnreachable(): Boolean
}

data class GroupValidators<T : Comparable<T>>(val eventGroupRules: EventGroupRules?, val filterRules: EventGroupsFilterRules<T>)
