/*
 * Turns rule strings into predicates. A rule written as {util#name} goes to the producer by name,
 * and any other rule matches only its own text.
 */
package com.intellij.internal.statistic.eventLog.validator.rules.utils

fun interface UtilRuleProducer {
  fun createRule(name: String): (String) -> Boolean
}

class ValidationSimpleRuleFactory(private val utilRuleProducer: UtilRuleProducer) {
  internal fun createRule(rule: String): (String) -> Boolean {
    // removeSurrounding returns the rule unchanged unless both affixes are present.
    val name = rule.removeSurrounding("{util#", "}")
    return if (name != rule) utilRuleProducer.createRule(name) else { value -> value == rule }
  }

  companion object {
    /**
     * Every rule from this producer rejects every value.
     */
    val REJECTING_UTIL_URL_PRODUCER = UtilRuleProducer { { false } }
  }
}
