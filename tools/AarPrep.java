// Build helper run by Maven (exec-maven-plugin, phase generate-sources) with the JDK's
// single-file source launcher:  java tools/AarPrep.java key=value ...
// 1. explodes every .aar that maven-dependency-plugin copied (main and test scope),
// 2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes or target/test-classes,
// 3. runs Debian's aapt once over the app's res/ and all AAR res/ folders, giving
//    R.java for the app package, the app's extra packages and every AAR package whose
//    R.txt is not empty and whose classes use their R, plus a resource apk for Robolectric.
//    Skipped when the command line and all inputs are unchanged since the last run.
// 0. Before that, fetches the artifacts that only npm packages carry (npm=pkg@ver:path,...): an .aar joins
//    the AARs, a .jar is extracted into target/classes. Uses the machine's npm and tar.
// Plain JDK only: no arch-specific code, no external unzip.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Every option reaches this class as a key=value argument, and each step reads its folders and
 * files from that map.
 */
public class AarPrep {
  /**
   * Holds every key=value argument given to main; a key given twice keeps its last value. Keys
   * such as aars, exploded, classes, manifest, framework, gen and apk have no default, so a
   * missing one leaves null here and the first Paths.get or List.of call on it throws.
   */
  static Map<String, String> opts = new HashMap<>();

  public static void main(String[] args) throws Exception {
    // Splits each argument at its first '=', so a value may itself contain '='; an argument with
    // no '=' makes indexOf return -1 and substring throw.
    for (String s : args) { int i = s.indexOf('='); opts.put(s.substring(0, i), s.substring(i + 1)); }
    long t0 = System.currentTimeMillis();
    // The npm fetch runs before explodeAll so that any .aar it copies into the aars folder is
    // exploded with the others in this same run.
    if (opts.containsKey("npm")) fetchNpm(opts.get("npm"), Paths.get(opts.get("npmDir")), Paths.get(opts.get("aars")), Paths.get(opts.get("classes")));
    Path exploded = Paths.get(opts.get("exploded"));
    List<Path> mainAars = explodeAll(Paths.get(opts.get("aars")), exploded, Paths.get(opts.get("classes")));
    // Test-scope AARs share the exploded folder, but their jars go to testClasses and their
    // folders are not kept, so their res/ and R.txt take no part in the aapt run below.
    if (opts.containsKey("testAars")) explodeAll(Paths.get(opts.get("testAars")), exploded, Paths.get(opts.get("testClasses")));

    // resources: app res first (wins), then AARs in name order
    List<String> cmd = new ArrayList<>(List.of(opts.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", opts.get("manifest"), "-I", opts.get("framework"),
        "-J", opts.get("gen"), "-F", opts.get("apk")));
    List<Path> resDirs = new ArrayList<>();
    // res is a comma-separated list. Blank entries and paths that are not folders are dropped, and
    // the app's folders are added before any AAR folder, which gives the order the comment above
    // relies on.
    for (String r : opts.getOrDefault("res", "").split(",")) if (!r.isBlank() && Files.isDirectory(Paths.get(r))) resDirs.add(Paths.get(r));
    Set<String> pkgs = new LinkedHashSet<>();
    // Extra packages may be separated by ':' or ','. The LinkedHashSet drops duplicates and keeps
    // first-seen order for the --extra-packages argument.
    for (String p : opts.getOrDefault("extraPackages", "").split("[:,]")) if (!p.isBlank()) pkgs.add(p.trim());
    for (Path d : mainAars) {
      Path res = d.resolve("res");
      // An AAR res/ folder that holds only empty subfolders is left out of the -S list.
      if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(res);
      // an AAR's classes.jar lacks its own R: generate it when the AAR has symbols (R.txt not empty)
      // and its classes use them (saves compiling ~1 MB of R.java per unused package)
      Path rtxt = d.resolve("R.txt");
      if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0) {
        String pkg = manifestPackage(d.resolve("AndroidManifest.xml"));
        // rForAllAars=true skips the byte scan and gives every AAR with a non-empty R.txt its own
        // R class.
        if (opts.getOrDefault("rForAllAars", "false").equals("true") || usesOwnR(d.resolve("classes.jar"), pkg)) pkgs.add(pkg);
      }
    }
    // The app manifest's own package is removed because aapt already writes R for it; this is why
    // the summary line counts pkgs.size() + 1 packages.
    pkgs.remove(manifestPackage(Paths.get(opts.get("manifest"))));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    String assets = opts.get("assets");
    if (assets != null && Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }

    Path apk = Paths.get(opts.get("apk"));
    List<Path> inputs = new ArrayList<>(resDirs);
    inputs.add(Paths.get(opts.get("manifest")));
    if (assets != null && Files.isDirectory(Paths.get(assets))) inputs.add(Paths.get(assets));
    // The full command line is saved next to the gen folder. Comparing it on the next run catches
    // changed options and any added or dropped res folder, which file times alone would not show.
    Path cmdFile = Paths.get(opts.get("gen")).resolveSibling("aapt-command.txt");
    String cmdLine = String.join(" ", cmd) + "\n";
    boolean sameCmd = Files.exists(cmdFile) && Files.readString(cmdFile).equals(cmdLine);
    // Skipping needs all four conditions: the same command, an existing apk, an existing gen
    // folder, and no input file or folder newer than the apk. For example, editing one layout
    // gives it a later time than the apk, so aapt runs again.
    if (sameCmd && Files.exists(apk) && Files.exists(Paths.get(opts.get("gen"))) && newest(inputs) < Files.getLastModifiedTime(apk).toMillis()) {
      System.out.println("[AarPrep] resources up to date: " + apk);
    } else {
      Files.createDirectories(Paths.get(opts.get("gen")));
      Files.createDirectories(apk.getParent());
      Files.writeString(cmdFile, cmdLine);
      ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
      Process p = pb.start();
      // The output is read to the end before waitFor. Because stderr is merged into stdout, this
      // single read drains everything, so a full pipe cannot stall aapt.
      String out = new String(p.getInputStream().readAllBytes());
      int rc = p.waitFor();
      // The output is written to a file on success too, so warnings can be checked after a run
      // that passed.
      Files.writeString(Paths.get(opts.get("gen")).resolveSibling("aapt-output.txt"), out);
      if (rc != 0) { System.out.println(out); throw new RuntimeException("aapt failed, exit " + rc); }
      System.out.println("[AarPrep] aapt ok: " + resDirs.size() + " res dirs, R for " + (pkgs.size() + 1) + " packages");
    }
    System.out.println("[AarPrep] done in " + (System.currentTimeMillis() - t0) + " ms");
  }

  /**
   * spec is a comma-separated list of pkg@ver:path, and each item is split at its first ':', so
   * the package part cannot contain one. Each package is packed into its own folder under npmDir,
   * with '/' turned into '_', and only the named file is pulled out of the tarball. A file already
   * present skips npm and tar entirely.
   */
  static void fetchNpm(String spec, Path npmDir, Path aars, Path classes) throws Exception {
    Files.createDirectories(aars);
    for (String item : spec.split(",")) {
      if (item.isBlank()) continue;
      int c = item.indexOf(':');
      String pkg = item.substring(0, c).trim(), file = item.substring(c + 1).trim();
      Path dir = npmDir.resolve(pkg.replace('/', '_'));
      Path target = dir.resolve(file);
      if (!Files.exists(target)) {
        Files.createDirectories(dir);
        run(dir, "npm", "pack", "--silent", pkg);
        Path tgz;
        // Uses the first .tgz the folder lists; npm pack writes its tarball into the working
        // folder given by run.
        try (Stream<Path> s = Files.list(dir)) { tgz = s.filter(p -> p.toString().endsWith(".tgz")).findFirst().orElseThrow(); }
        // file is the path as it appears inside the tarball, and tar extracts only that entry.
        run(dir, "tar", "xzf", tgz.getFileName().toString(), file);
        System.out.println("[AarPrep] npm " + pkg + " -> " + file);
      }
      String name = pkg.replaceAll("[@/]", "-") + "-" + target.getFileName();
      // COPY_ATTRIBUTES keeps the file's modified time, so explodeAll's stamp check does not
      // re-explode this AAR on every run.
      if (file.endsWith(".aar")) Files.copy(target, aars.resolve(name), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      else {
        // A stamp under classes marks the jar as extracted, so cleaning the classes folder
        // extracts it again.
        Path stamp = classes.resolve("META-INF/npm/" + name + ".stamp");
        if (!Files.exists(stamp)) {
          unzipClasses(target, classes);
          Files.createDirectories(stamp.getParent());
          Files.writeString(stamp, pkg);
        }
      }
    }
  }

  /**
   * Runs a command in dir, collects its merged output, and throws with that output when the
   * command exits non-zero.
   */
  static void run(Path dir, String... cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    if (p.waitFor() != 0) throw new RuntimeException(String.join(" ", cmd) + " failed: " + out);
  }

  /**
   * Explodes each .aar in aarDir, in sorted name order, into exploded/<name> and unpacks its jars
   * into classes. It returns the exploded folders in that same order, and a missing aarDir gives
   * an empty list.
   */
  static List<Path> explodeAll(Path aarDir, Path exploded, Path classes) throws IOException {
    List<Path> out = new ArrayList<>();
    if (!Files.isDirectory(aarDir)) return out;
    List<Path> aars;
    try (Stream<Path> s = Files.list(aarDir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    Files.createDirectories(classes);
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = exploded.resolve(name);
      Path stamp = dir.resolve(".exploded");
      Path classesStamp = classes.resolve("META-INF/aar/" + name + ".stamp");
      // fresh is true when the AAR was never exploded or is newer than its .exploded stamp. A
      // replaced AAR is then unzipped into a deleted folder, so no files from the old one remain.
      boolean fresh = !Files.exists(stamp) || Files.getLastModifiedTime(stamp).toMillis() < Files.getLastModifiedTime(aar).toMillis();
      if (fresh) {
        deleteTree(dir);
        unzip(aar, dir);
        Files.writeString(stamp, aar.toString());
      }
      // Jars are extracted again when the AAR changed or when the stamp on the classes side is
      // missing, for example after the classes folder was cleaned while the exploded folder
      // stayed.
      if (fresh || !Files.exists(classesStamp)) {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
          try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
        // Extraction overwrites files of the same name, so where two jars hold the same class
        // path, the jar extracted last wins.
        for (Path j : jars) unzipClasses(j, classes);
        Files.createDirectories(classesStamp.getParent());
        Files.writeString(classesStamp, aar.toString());
      }
      out.add(dir);
    }
    System.out.println("[AarPrep] " + aars.size() + " AARs from " + aarDir + " -> classes in " + classes);
    return out;
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        Path t = dest.resolve(e.getName()).normalize();
        // Entries whose normalised path leaves dest, such as names containing '..', are skipped
        // rather than written.
        if (!t.startsWith(dest)) continue;
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        Files.createDirectories(t.getParent());
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // class files and plain resources, not the jar's own META-INF/MANIFEST.MF or signatures
  static void unzipClasses(Path jar, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        // Directory entries are skipped because each file's parent folders are created just before
        // it is copied.
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
        Path t = dest.resolve(n).normalize();
        if (!t.startsWith(dest)) continue;
        Files.createDirectories(t.getParent());
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Searches the raw bytes of each .class entry for the internal-name prefix of the package's R
   * inner classes. For example, com.example.lib gives 'com/example/lib/R$', which sits in the
   * constant pool of any class that refers to R.string, R.id and the like. Any match returns true,
   * and a missing jar returns false.
   */
  static boolean usesOwnR(Path classesJar, String pkg) throws IOException {
    if (!Files.exists(classesJar)) return false;
    byte[] needle = (pkg.replace('.', '/') + "/R$").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(classesJar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (!e.getName().endsWith(".class")) continue;
        byte[] b = in.readAllBytes();
        outer:
        for (int i = 0; i + needle.length <= b.length; i++) {
          for (int j = 0; j < needle.length; j++) if (b[i + j] != needle[j]) continue outer;
          return true;
        }
      }
    }
    return false;
  }

  static String manifestPackage(Path manifest) throws IOException {
    // Takes the first package="..." in the manifest text with a regex rather than an XML parser; a
    // manifest without one stops the build with an IOException.
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) throw new IOException("no package in " + manifest);
    return m.group(1);
  }

  static boolean hasFiles(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
  }

  /**
   * Returns the latest modified time among the paths and everything under them, folders included,
   * so adding or removing a file also counts as a change. Missing paths are skipped, and an empty
   * list gives 0.
   */
  static long newest(List<Path> paths) throws IOException {
    long max = 0;
    for (Path p : paths) {
      if (!Files.exists(p)) continue;
      try (Stream<Path> s = Files.walk(p)) {
        for (Path f : (Iterable<Path>) s::iterator) max = Math.max(max, Files.getLastModifiedTime(f).toMillis());
      }
    }
    return max;
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      // Reverse path order puts each file before its parent folder, so every folder is already
      // empty when it is deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
