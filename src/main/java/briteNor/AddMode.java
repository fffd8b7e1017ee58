package briteNor;

/**
 * Az AddFavoriteDialog üzemmódja: dokumentum felvétele a kedvencek egy
 * könyvtárába, vagy új könyvtár létrehozása.
 */
enum AddMode {
	ADD_DOCUMENT, ADD_FOLDER
}
