/*
 * Tests CompositeMetadataStorage with one group "g" whose builds run from 2 to 4. Builds are
 * parsed as integers and the field "free" is excluded. The tests check the validators, the
 * anonymized fields and replacement through update.
 */
package com.jetbrains.fus.reporting.client

import com.jetbrains.fus.reporting.model.metadata.*
import kotlin.test.*

class CompositeMetadataStorageTest {
  private val storage = CompositeMetadataStorage(EventGroupRemoteDescriptors(listOf(EventGroupRemoteDescriptor(
      "g", setOf("e"), mapOf("k" to setOf("v", "{util#x}")), mapOf("e" to setOf("f")), "2", "4"))),
      { it.toInt() }, listOf("free"))

  @Test
  fun groupValidators() {
    val (rules, filter) = storage.getGroupValidators("g")
    // "free" passes with an empty value because excluded fields are not checked.
    assertTrue(rules!!.validateEventId("e") && rules.validateEventData("k", "v") && rules.validateEventData("free", ""))
    assertFalse(rules.validateEventId("x") || rules.validateEventData("k", "{util#x}"))
    assertTrue(filter.accepts("g", "2") && filter.accepts("g", "4"))
    // Build 5 is past toBuild 4, and group "h" does not exist.
    assertFalse(filter.accepts("g", "5") || filter.accepts("h", "3"))
    assertNull(storage.getGroupValidators("h").eventGroupRules)
  }

  @Test
  fun fieldsToAnonymize() {
    assertEquals(setOf("f"), storage.getFieldsToAnonymize("g", "e"))
    assertEquals(emptySet(), storage.getFieldsToAnonymize("g", "x"))
  }

  @Test
  fun update() {
    storage.update(EventGroupRemoteDescriptors(emptyList()))
    val (rules, filter) = storage.getGroupValidators("g")
    // After an update with no groups, "g" has no rules, its filter rejects builds and it has no
    // anonymized fields.
    assertFalse(rules != null || filter.accepts("g", "3") || storage.getFieldsToAnonymize("g", "e").isNotEmpty())
  }
}
