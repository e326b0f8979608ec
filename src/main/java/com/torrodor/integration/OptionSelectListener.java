/*
 * Callback for a choice in an option list: true keeps the old selection, and false lets the new
 * one be marked.
 */
package com.torrodor.integration;

interface OptionSelectListener {
    boolean onOptionSelected(final int value);
}
