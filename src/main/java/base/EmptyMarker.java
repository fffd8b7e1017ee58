package base;

/** Empty marker class */
final class EmptyMarker {
}
