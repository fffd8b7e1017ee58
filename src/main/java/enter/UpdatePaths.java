/*
 * Checks whether the jar directory holds a newer build of the application jar than the running one
 * and, if so, starts enter.AppStart again from a freshly built class loader. The running version
 * comes from a /version= argument or the manifest of the matching class-path entry; the newest
 * candidate is the highest-numbered name-N.jar file. buildClassPath points each known jar at its
 * newest file and adds jars missing from the class path.
 */
package enter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.AppUtils;

public class UpdatePaths
{
  private static String jarFileName = "hvggui2z.jar";

  private static String versionKey = "version";

  private static final String jarVersionPattern = "(.*)-([0-9]+)(\\.jar)";

  private UpdatePaths()
  {
  }

  /**
   * Returns true only after the newer main has been invoked; any exception, such as a missing jar,
   * manifest or version attribute, yields false and the running version continues.
   */
  public static boolean launchNewerVersion(String[] arg)
  {
    boolean result = false;
    try
    {
      String currentVersion = null;
      for (int i = 0; i < arg.length; i++)
      {
        if (arg[i].indexOf("/" + versionKey + "=") == 0)
        {
          // The text after the first '=' is taken, so "/version=5" gives "5"; only an argument
          // starting with the prefix counts, and the first one wins.
          currentVersion = arg[i].substring(arg[i].indexOf("=") + 1);
          break;
        }
      }
      if (currentVersion == null)
      {
        currentVersion = readManifestVersion(findClassPathEntry(jarFileName));
      }
      String aktualisVersion = readManifestVersion(getJarDirectory() + findLatestJar(jarFileName));

      // The versions are compared lexicographically with String.compareTo, and only a strictly
      // greater one relaunches.
      if (aktualisVersion.compareTo(currentVersion) > 0)
      {
        AppStart.getMode().close();
        URLClassLoader classLoader =
          new URLClassLoader(buildClassPath(), ClassLoader.getPlatformClassLoader());
        Class testClass = classLoader.loadClass("enter.AppStart");
        Class[] argType = new Class[1];
        argType[0] = arg.getClass();
        Method mainMethod = testClass.getMethod("main", argType);

        String[] par = new String[arg.length + 2];
        // Passing the newer version as /version= means a check through this method with these
        // arguments takes that version as current; the original arguments follow unchanged.
        par[0] = "/" + versionKey + "=" + aktualisVersion;
        par[1] = "/nomulticheck";
        System.arraycopy(arg, 0, par, 2, arg.length);
        mainMethod.invoke(null, new Object[] {par});
        result = true;
      }
    }
    catch (Exception exception)
    {
      result = false;
    }
    return result;
  }

  /**
   * Performs the same steps as launchNewerVersion but lets exceptions reach the caller instead of
   * returning false.
   */
  private static boolean relaunchNewerVersion(String[] arg) throws IOException, ClassNotFoundException,
    IllegalAccessException, NoSuchMethodException, InvocationTargetException
  {
    boolean result = false;
    String currentVersion = null;
    for (int i = 0; i < arg.length; i++)
    {
      if (arg[i].indexOf("/" + versionKey + "=") == 0)
      {
        currentVersion = arg[i].substring(arg[i].indexOf("=") + 1);
        break;
      }
    }
    if (currentVersion == null)
    {
      currentVersion = readManifestVersion(findClassPathEntry(jarFileName));
    }
    String aktualisVersion = readManifestVersion(getJarDirectory() + findLatestJar(jarFileName));

    if (aktualisVersion.compareTo(currentVersion) > 0)
    {
      AppStart.getMode().close();
      URLClassLoader classLoader = new URLClassLoader(buildClassPath(), ClassLoader.getPlatformClassLoader());
      Class testClass = classLoader.loadClass("enter.AppStart");
      Class[] argType = new Class[1];
      argType[0] = arg.getClass();
      Method mainMethod = testClass.getMethod("main", argType);

      String[] par = new String[arg.length + 2];
      par[0] = "/" + versionKey + "=" + aktualisVersion;
      par[1] = "/nomulticheck";
      System.arraycopy(arg, 0, par, 2, arg.length);
      mainMethod.invoke(null, new Object[] {par});
      result = true;
    }
    return result;
  }

  public static String readManifestVersion(String jarFile) throws IOException
  {
    JarFile jarFileHandle = new JarFile(jarFile);
    try
    {
      // getValue gives null when Package-Version is absent; the finally closes the jar whether
      // reading succeeds or throws.
      return jarFileHandle.getManifest().getMainAttributes().getValue("Package-Version");
    }
    finally
    {
      jarFileHandle.close();
    }
  }

  private static URL[] buildClassPath() throws MalformedURLException
  {
    String classPath = System.getProperty("java.class.path");
    String[] pathArray = classPath.split(File.pathSeparator);
    Set neededJarlist = listJarNames();
    Set remainingJars = new HashSet(neededJarlist);
    List builtClassPath = new ArrayList();

    for (int i = 0; i < pathArray.length; i++)
    {
      // Each class-path entry naming a known jar is replaced by that jar's newest file in the jar
      // directory; other entries stay as they are, in order.
      builtClassPath.add(new File(findJarInClassPath(remainingJars, pathArray[i], remainingJars)).toURL());
    }

    for (Iterator it = remainingJars.iterator(); it.hasNext();)
    {
      String otherJar = (String) it.next();
      builtClassPath.add(new File(getJarDirectory() + findLatestJar(otherJar)).toURL());
    }
    return (URL[]) builtClassPath.toArray(new URL[]{});
  }

  private static String findJarInClassPath(Set neededJarlist, String pathEntry, Set remainingJars)
  {
    for (Iterator it = neededJarlist.iterator(); it.hasNext();)
    {
      String oneJar = (String) it.next();
      if (pathEntry.indexOf(oneJar) > 0)
      {
        remainingJars.remove(oneJar);
        return getJarDirectory() + findLatestJar(oneJar);
      }
    }
    return pathEntry;
  }

  static String getJarDirectory()
  {
    // File names are appended to this value directly, with no separator added here.
    return AppStart.getPaths().getPath(25);
  }

  private static String getDefaultJarPath()
  {
    return getJarDirectory() + jarFileName;
  }

  static Set listJarNames()
  {
    Set jarList = new HashSet();
    try
    {
      JarFileFilter localFilter = new JarFileFilter();
      File[] jarfile = (new File(getJarDirectory())).listFiles(localFilter);
      for (int i = 0; i < jarfile.length; i++)
      {
        try
        {
          // Opening the file checks that it reads as a jar; one that fails is logged and left out.
          JarFile jar = new JarFile(jarfile[i]);
          jar.close();
        }
        catch (Exception e)
        {
          AppUtils.logError(e);
          continue;
        }
        // Stripping the suffix collapses builds to one name: "app-3.jar" and "app-4.jar" both add
        // "app.jar".
        jarList.add(stripVersionSuffix(jarfile[i].getName()));
      }
    }
    catch (Exception ex)
    {
      AppUtils.logError(ex);
    }
    return jarList;
  }

  private static String stripVersionSuffix(String fileName)
  {
    try
    {
      Pattern versionSuffixedJarPattern = Pattern.compile(jarVersionPattern);
      Matcher versionSuffixedJarMatcher = versionSuffixedJarPattern.matcher(fileName);
      if (versionSuffixedJarMatcher.matches())
      {
        // Example: "app-12.jar" splits into "app", "12" and ".jar", and "$1$3" gives "app.jar"; a
        // name without a numeric suffix is returned unchanged.
        return fileName.replaceAll(jarVersionPattern, "$1$3");
      }
      return fileName;
    }
    catch (Exception ex1)
    {
      return null;
    }
  }

  static String findLatestJar(String jarName)
  {
    String result = null;
    try
    {
      String jarNameWithoutSuffix = jarName.substring(0, jarName.lastIndexOf(".jar"));
      // Dots are escaped for the regular expression, so "my.app.jar" gives the pattern "my\.app".
      String searchPattern = jarNameWithoutSuffix.replaceAll("\\.", "\\\\.");
      searchPattern = searchPattern.replaceAll("_", "_");
      JarNameFilter localFilter = new JarNameFilter(searchPattern);
      File[] jarfile = (new File(getJarDirectory())).listFiles(localFilter);
      for (int i = 0; i < jarfile.length; i++)
      {
        try
        {
          JarFile jar = new JarFile(jarfile[i]);
          jar.close();
          // "app-17.jar" yields "17"; the greatest number is kept.
          String version = jarfile[i].getName().replaceAll(searchPattern + "-([0-9]+)\\.jar", "$1");
          if (null == result)
          {
            result = version;
          }
          else
          {
            // BigInteger compares numerically without overflow, so "10" ranks above "9".
            if (new BigInteger(result).compareTo(new BigInteger(version)) < 0)
            {
              result = version;
            }
          }
        }
        catch (Exception e)
        {
          AppUtils.logInfo("ERROR: jarfile=" + jarfile[i] + " is corrupted!");
          AppUtils.logError(e);
        }
      }
      if (null == result)
      {
        return null;
      }
      else
      {
        // For files app-9.jar and app-10.jar, "app.jar" gives "app-10.jar"; with no readable match
        // the result is null.
        return jarNameWithoutSuffix + "-" + result + ".jar";
      }
    }
    catch (Exception e)
    {
      AppUtils.logError(e);
      return null;
    }
  }

  static String findClassPathEntry(String forJar)
  {
    String classPath = System.getProperty("java.class.path");
    String[] pathArray = classPath.split(File.pathSeparator);
    for (int i = 0; i < pathArray.length; i++)
    {
      // The first entry containing the name as a substring wins; a null result makes
      // readManifestVersion throw, so launchNewerVersion returns false.
      if (pathArray[i].indexOf(forJar) >= 0)
      {
        return pathArray[i];
      }
    }
    return null;
  }
}
