package enter;

/**
 * One line of profilok.prf: the label shown in the list, the class whose main is started and its
 * arguments.
 */
final class ProfileEntry
{
  String label;
  String className;
  String[] args;

  public final String toString()
  {
    return label;
  }
}
