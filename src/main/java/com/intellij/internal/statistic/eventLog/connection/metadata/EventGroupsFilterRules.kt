/*
 * Decides whether a build lies within a metadata group's build range. accepts finds the group by
 * id, parses its bounds and the build with the parser, and checks that they run in non-decreasing
 * order. Instances come only from create.
 */
package com.intellij.internal.statistic.eventLog.connection.metadata

import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors

fun interface EventLogBuildParser<T : Comparable<T>> {
  fun parse(build: String): T
}

/** Accepts the builds from a group's fromBuild to its toBuild; a missing end is open. */
class EventGroupsFilterRules<T : Comparable<T>> private constructor(
    private val descriptors: EventGroupRemoteDescriptors,
    private val parser: EventLogBuildParser<T>,
) {
  fun accepts(groupId: String, build: String): Boolean {
    val group = descriptors.groups.find { it.id == groupId } ?: return false
    // listOfNotNull drops a missing bound, so fromBuild "2", build "3" and no toBuild give [2, 3].
    val builds = listOfNotNull(group.fromBuild, build, group.toBuild).map(parser::parse)
    // Bounds are inclusive, since 2 <= 2 passes.
    return builds.zipWithNext().all { (earlier, later) -> earlier <= later }
  }

  companion object {
    fun <T : Comparable<T>> create(descriptors: EventGroupRemoteDescriptors, parser: EventLogBuildParser<T>) =
      EventGroupsFilterRules(descriptors, parser)
  }
}
