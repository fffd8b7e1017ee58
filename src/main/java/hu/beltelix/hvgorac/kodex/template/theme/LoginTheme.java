package hu.beltelix.hvgorac.kodex.template.theme;

/**
 * A bejelentkezési ablak témája: a "themeClass" kliens-tulajdonságként
 * átadott osztály, amelyhez képest a look and feel a téma képeit
 * (KodexUtils) a class path-on keresi.
 */
public final class LoginTheme {

	private LoginTheme() {
	}
}
