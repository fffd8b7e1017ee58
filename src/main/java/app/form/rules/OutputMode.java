/*
 * Chooses between full XML output and the reduced form that is hashed for the CRC.
 */
package app.form.rules;

enum OutputMode {
  DEFAULT,
  FOR_CRC;
}
