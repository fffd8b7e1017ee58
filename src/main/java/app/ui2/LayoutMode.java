package app.ui2;

/**
 * Five named layout choices; the constants carry no data or behaviour.
 */
enum LayoutMode {

    BASE,
    STEP,
    TOPDOWN,
    SIDEBYSIDE,
    MOSAIC
}
