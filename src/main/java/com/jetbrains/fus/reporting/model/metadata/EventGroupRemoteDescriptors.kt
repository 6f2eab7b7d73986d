/*
 * Holds the metadata model: groups, each with event ids, allowed values per data key, anonymized
 * fields per event and optional build bounds.
 */
package com.jetbrains.fus.reporting.model.metadata

class EventGroupRemoteDescriptors(val groups: List<EventGroupRemoteDescriptor>)

class EventGroupRemoteDescriptor(
    val id: String,
    val eventIds: Set<String> = emptySet(),
    val eventData: Map<String, Set<String>> = emptyMap(),
    val anonymizedFields: Map<String, Set<String>> = emptyMap(),
    val fromBuild: String? = null,
    val toBuild: String? = null,
)
