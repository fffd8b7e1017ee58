/*
 * Three edit modes, going by the constant names: enable, read-only and disable.
 */
package app.ui;

enum EditState { ENABLE, READONLY, DISABLE }
