import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns the AARs that Maven copied into a directory into what a plain Maven build can use, then
 * links the app's resources with Debian's aapt (v1):
 * <ol>
 *   <li>each {@code NAME.aar} is unpacked into {@code aars/NAME} (skipped when up to date);
 *   <li>the classes of each AAR ({@code classes.jar}, {@code libs/*.jar}) are extracted into
 *       {@code classes} (target/classes), which puts them on the compile and test class paths;
 *   <li>the resources of the app and of every AAR are linked with aapt against an old
 *       framework-res.apk: R.java for the app package and for every library package, and a
 *       resource APK that Robolectric reads in binary-resources mode.
 * </ol>
 *
 * <p>AAR resources are written for aapt2 and a newer framework, so they are first copied and
 * rewritten into a form aapt v1 accepts:
 * <ul>
 *   <li>{@code <id name="x"/>} becomes {@code <item type="id" name="x"/>};
 *   <li>{@code <dimen name="x">30%</dimen>} becomes {@code <item type="dimen" name="x">30%</item>};
 *   <li>every id created with {@code @+id/x} is declared up front (aapt v1 resolves {@code @id/x}
 *       only after its creation, aapt2 in any order);
 *   <li>a format on a framework attribute inside a declare-styleable is dropped;
 *   <li>an attribute defined again (by another library) with another format loses its format,
 *       the first one stands;
 *   <li>{@code <macro>} definitions are dropped and every {@code @macro/name} is expanded;
 *   <li>resource directories qualified {@code -vN} with N above {@code maxApi} are dropped, and a
 *       resource defined only there gets a neutral stub so its R field still exists;
 *   <li>framework attributes that the framework-res.apk lacks (e.g. android:lStar, API 31) are
 *       removed where set, and in a declare-styleable become an app attribute named
 *       {@code android_<name>}, so the styleable index field (e.g.
 *       {@code ColorStateListItem_android_lStar}) that library code reads still exists.
 * </ul>
 *
 * <p>Run with the JDK's source launcher: {@code java AndroidBuild.java key=value ...}
 * <pre>
 *   aarFiles=DIR    the *.aar files (maven-dependency-plugin copy-dependencies, includeTypes=aar)
 *   aars=DIR        where each AAR is unpacked, one sub-directory per AAR
 *   classes=DIR     where the AARs' classes are extracted (the build's output directory)
 *   res=DIR         the app's res directory
 *   manifest=FILE   the app's AndroidManifest.xml
 *   framework=FILE  framework-res.apk to link against
 *   out=DIR         work directory: prepared resources and resources.ap_
 *   gen=DIR         where the R.java files go
 *   aapt=PATH       aapt executable (default: aapt)
 *   maxApi=N        highest -vN resource qualifier kept (default: 29)
 *   rClasses=inherit  library R classes extend the app's R (default); "copies": aapt
 *                   --extra-packages writes a full R.java per library package
 *   first=a,b,...   AAR names whose resources take precedence, in this order; the rest follow by
 *                   name (resources of the app always come first)
 *   jetify=a,b,...  AAR names built on the old support library: the class names in their
 *                   classes and layouts are moved to AndroidX (see JETIFY)
 * </pre>
 */
public class AndroidBuild {
  /** Support-library packages and classes that pre-AndroidX AARs use, and their AndroidX names. */
  static final String[][] JETIFY = {
    {"android/support/annotation/", "androidx/annotation/"},
    {"android/support/v4/content/", "androidx/core/content/"},
    {"android/support/v4/graphics/", "androidx/core/graphics/"},
    {"android/support/v4/view/", "androidx/core/view/"},
    {"android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
    {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
    {"android/support/v7/widget/", "androidx/appcompat/widget/"},
  };
  static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?=-|$)");
  static final Pattern MACRO_DEF =
      Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern ID_TAG =
      Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*(?:/>|>\\s*</id>)");
  static final Pattern ANDROID_ATTR_SET = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");
  static final Pattern ANDROID_STYLE_ITEM =
      Pattern.compile("<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(?:/>|>.*?</item>)\\s*",
          Pattern.DOTALL);
  static final Pattern ANDROID_STYLEABLE_ATTR =
      Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+)?name=\"android:([A-Za-z0-9_]+)\"(?:\\s+format=\"[^\"]*\")?\\s*/>");
  static final Pattern FRACTION_DIMEN =
      Pattern.compile("<dimen(\\s+name=\"[^\"]+\")\\s*>(\\s*[-0-9.]+%p?\\s*)</dimen>");
  static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
  static final Pattern APP_ATTR_FORMAT =
      Pattern.compile("<attr (?:format=\"[^\"]*\"\\s+)?name=\"([A-Za-z0-9_]+)\"(?:\\s+format=\"[^\"]*\")?(?=\\s*/?>)");
  static final Pattern FRAMEWORK_ATTR =
      Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)");
  static final Map<String, String> FORMAT_OF_NEW_ATTR = Map.of("lStar", "float");

  final Map<String, String> opt = new LinkedHashMap<>();
  final Set<String> frameworkAttrs = new TreeSet<>();
  final Map<String, String> macros = new TreeMap<>();
  final Set<String> renamedAttrs = new TreeSet<>();
  final Set<String> newIds = new TreeSet<>();
  final Map<String, Integer> removed = new TreeMap<>();
  final Map<String, String> attrFormats = new TreeMap<>();
  int maxApi;

  public static void main(String[] args) throws Exception {
    new AndroidBuild().run(args);
  }

  void run(String[] args) throws Exception {
    for (String a : args) {
      int eq = a.indexOf('=');
      opt.put(a.substring(0, eq), a.substring(eq + 1));
    }
    maxApi = Integer.parseInt(opt.getOrDefault("maxApi", "29"));
    jetify = Set.of(opt.getOrDefault("jetify", "").split(","));
    String aapt = opt.getOrDefault("aapt", "aapt");
    Path aars = Paths.get(opt.get("aars"));
    Path out = Paths.get(opt.get("out"));
    Path gen = Paths.get(opt.get("gen"));
    Path framework = Paths.get(opt.get("framework"));
    Path appRes = Paths.get(opt.get("res"));
    Path manifest = Paths.get(opt.get("manifest"));
    for (Path p : List.of(framework, appRes, manifest)) {
      if (!Files.exists(p)) {
        throw new IllegalStateException("missing: " + p
            + " (framework-res.apk: apt-get install android-framework-res)");
      }
    }
    if (opt.containsKey("aarFiles")) {
      unpackAars(Paths.get(opt.get("aarFiles")), aars, Paths.get(opt.get("classes")));
    }
    readFrameworkAttrs(aapt, framework);

    List<Path> libs = orderedLibraries(aars);
    deleteRecursively(out.resolve("res"));
    deleteRecursively(gen);
    Files.createDirectories(gen);

    // Pass 1: macros, from every values file.
    List<Path> resDirs = new ArrayList<>();
    resDirs.add(appRes);
    for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) resDirs.add(lib.resolve("res"));
    for (Path res : resDirs) {
      for (Path f : xmlFiles(res)) {
        if (!f.getParent().getFileName().toString().startsWith("values")) continue;
        Matcher m = MACRO_DEF.matcher(read(f));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }

    // Pass 2: copy and rewrite, app first.
    Map<String, Set<String>> kept = new TreeMap<>();      // type -> names in kept dirs
    Map<String, Set<String>> dropped = new TreeMap<>();   // type -> names only seen in dropped dirs
    List<String> sArgs = new ArrayList<>();
    Set<String> packages = new LinkedHashSet<>();
    String appPackage = packageOf(manifest);
    int n = 0;
    for (Path res : resDirs) {
      Path target = out.resolve("res").resolve(String.format("%02d-%s", n++,
          res.equals(appRes) ? "app" : res.getParent().getFileName().toString()));
      prepare(res, target, kept, dropped);
      sArgs.add("-S");
      sArgs.add(target.toString());
    }
    for (Path lib : libs) {
      Path rTxt = lib.resolve("R.txt");
      if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
        String p = packageOf(lib.resolve("AndroidManifest.xml"));
        if (p != null && !p.equals(appPackage)) packages.add(p);
      }
    }

    // Stubs for resources that only exist in dropped (too new) directories, and definitions of
    // the renamed framework attributes.
    Path extra = out.resolve("res").resolve(String.format("%02d-aapt-compat", n));
    StringBuilder values = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String a : renamedAttrs) {
      values.append(String.format("  <attr name=\"android_%s\" format=\"%s\"/>\n", a,
          FORMAT_OF_NEW_ATTR.getOrDefault(a, "reference|string|integer|float|boolean|color|dimension|fraction")));
    }
    // aapt v1 resolves @id/x only if x was created before (aapt2 does not care about order), so
    // every id created with @+id anywhere is declared up front.
    for (String id : newIds) values.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    int stubs = 0;
    for (Map.Entry<String, Set<String>> e : dropped.entrySet()) {
      for (String name : e.getValue()) {
        if (kept.getOrDefault(e.getKey(), Set.of()).contains(name)) continue;
        String stub = stub(e.getKey(), name);
        if (stub == null) {
          System.err.println("[android] WARNING: no stub for " + e.getKey() + "/" + name
              + " (only in -vN>" + maxApi + " directories); its R field will be missing");
          continue;
        }
        values.append("  ").append(stub).append('\n');
        stubs++;
      }
    }
    values.append("</resources>\n");
    Files.createDirectories(extra.resolve("values"));
    Files.writeString(extra.resolve("values").resolve("aapt_compat.xml"), values.toString());
    sArgs.add("-S");
    sArgs.add(extra.toString());

    System.out.printf("[android] %d resource dirs, %d macros expanded, %d ids declared, %d stubs,"
        + " renamed attrs %s, removed %s%n", resDirs.size(), macros.size(), newIds.size(), stubs,
        renamedAttrs, removed);

    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", manifest.toString()));
    cmd.addAll(sArgs);
    cmd.addAll(List.of("-I", framework.toString(), "-J", gen.toString(),
        "-F", out.resolve("resources.ap_").toString()));
    boolean copies = opt.getOrDefault("rClasses", "inherit").equals("copies");
    if (copies && !packages.isEmpty()) {
      cmd.add("--extra-packages");
      cmd.add(String.join(":", packages));
    }
    Files.createDirectories(out);
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println("[android] aapt failed (" + rc + "); command in " + out.resolve("aapt-command.txt"));
      System.exit(rc);
    }
    if (!copies) writeLibraryRClasses(gen, appPackage, packages);
    System.out.printf("[android] linked: %s; R classes for %s and %d library packages in %s%n",
        out.resolve("resources.ap_"), appPackage, packages.size(), gen);
  }

  /**
   * Library bytecode reads its R fields with getstatic (they were not constants when it was
   * compiled), and the JVM resolves a static field through superclasses. So instead of one full
   * copy of R.java per library package (aapt --extra-packages: ~2 MB each, slow to compile), the
   * app's R gets non-final nested classes and each library package gets an R whose nested classes
   * extend them. The app's fields stay constants (switch on R.id works).
   */
  static void writeLibraryRClasses(Path gen, String appPackage, Set<String> packages)
      throws IOException {
    Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
    String text = read(appR);
    Matcher m = Pattern.compile("public static final class (\\w+) \\{").matcher(text);
    List<String> types = new ArrayList<>();
    while (m.find()) types.add(m.group(1));
    write(appR, m.replaceAll("public static class $1 {"));
    for (String p : packages) {
      StringBuilder sb = new StringBuilder("/* Generated by AndroidBuild: fields resolve to "
          + appPackage + ".R. */\npackage " + p + ";\n\npublic final class R {\n  private R() {}\n");
      for (String t : types) {
        sb.append("  public static final class ").append(t).append(" extends R_").append(t)
            .append(" {\n    private ").append(t).append("() {}\n  }\n");
      }
      sb.append("}\n");
      // Top level, because inside R a nested class (e.g. "id") would shadow a package of the
      // same name (e.g. "id.te.emmcreload").
      for (String t : types) {
        sb.append("\nclass R_").append(t).append(" extends ").append(appPackage).append(".R.")
            .append(t).append(" {\n  R_").append(t).append("() {}\n}\n");
      }
      write(gen.resolve(p.replace('.', '/')).resolve("R.java"), sb.toString());
    }
  }

  /** Unpacks each NAME.aar into aars/NAME and extracts its classes into the classes directory. */
  static Set<String> jetify = Set.of();

  /** Renames support-library classes to AndroidX in the jar's classes already extracted. */
  static void jetifyClasses(Path jar, Path classes) throws IOException {
    try (var z = new java.util.zip.ZipFile(jar.toFile())) {
      for (var e : java.util.Collections.list(z.entries())) {
        if (!e.getName().endsWith(".class")) continue;
        Path f = classes.resolve(e.getName());
        Files.write(f, jetifyClass(Files.readAllBytes(f)));
      }
    }
  }

  /** Rewrites the class file's UTF-8 constants; the rest of the file is kept byte for byte. */
  static byte[] jetifyClass(byte[] b) throws IOException {
    var in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(b));
    var bytes = new java.io.ByteArrayOutputStream();
    var out = new java.io.DataOutputStream(bytes);
    out.writeInt(in.readInt());
    out.writeInt(in.readInt());
    int count = in.readUnsignedShort();
    out.writeShort(count);
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        case 1: out.writeUTF(jetifyName(in.readUTF())); break;
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
          out.writeInt(in.readInt()); break;
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        default: throw new IOException("unknown constant pool tag " + tag);
      }
    }
    in.transferTo(out);
    return bytes.toByteArray();
  }

  static String jetifyName(String s) {
    for (String[] r : JETIFY) {
      s = s.replace(r[0], r[1]).replace(r[0].replace('/', '.'), r[1].replace('/', '.'));
    }
    return s;
  }

  static void unpackAars(Path aarFiles, Path aars, Path classes) throws IOException {
    List<Path> files;
    try (Stream<Path> s = Files.list(aarFiles)) {
      files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    Files.createDirectories(aars);
    int unpacked = 0;
    int classFiles = 0;
    for (Path aar : files) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = aars.resolve(name);
      Path stamp = dir.resolve(".unpacked");
      String id = Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis();
      if (!Files.exists(stamp) || !Files.readString(stamp).equals(id)) {
        deleteRecursively(dir);
        unzip(aar, dir, e -> true);
        Files.writeString(stamp, id);
        unpacked++;
      }
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs"))) {
        try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
          s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
      }
      for (Path jar : jars) {
        classFiles += unzip(jar, classes, e -> !e.equals("META-INF/MANIFEST.MF"));
        if (jetify.contains(name)) jetifyClasses(jar, classes);
      }
    }
    System.out.printf("[android] %d AARs (%d unpacked now), %d files of their classes in %s%n",
        files.size(), unpacked, classFiles, classes);
  }

  static int unzip(Path zip, Path into, java.util.function.Predicate<String> want)
      throws IOException {
    int n = 0;
    try (var z = new java.util.zip.ZipFile(zip.toFile())) {
      for (var e : java.util.Collections.list(z.entries())) {
        if (e.isDirectory() || !want.test(e.getName())) continue;
        Path to = into.resolve(e.getName()).normalize();
        if (!to.startsWith(into)) throw new IOException("bad entry " + e.getName() + " in " + zip);
        Files.createDirectories(to.getParent());
        if (Files.exists(to) && Files.size(to) == e.getSize()) continue;
        try (var in = z.getInputStream(e)) {
          Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
        }
        n++;
      }
    }
    return n;
  }

  void readFrameworkAttrs(String aapt, Path framework) throws Exception {
    Process p;
    try {
      p = new ProcessBuilder(aapt, "dump", "resources", framework.toString())
          .redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run " + aapt + " (apt-get install aapt): " + e.getMessage());
    }
    try (var r = p.inputReader()) {
      String line;
      while ((line = r.readLine()) != null) {
        Matcher m = FRAMEWORK_ATTR.matcher(line);
        if (m.find()) frameworkAttrs.add(m.group(1));
      }
    }
    if (p.waitFor() != 0 || frameworkAttrs.isEmpty()) {
      throw new IllegalStateException("could not list the attributes of " + framework);
    }
  }

  List<Path> orderedLibraries(Path aars) throws IOException {
    List<String> first = Arrays.stream(opt.getOrDefault("first", "").split(","))
        .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    List<Path> all;
    try (Stream<Path> s = Files.list(aars)) {
      all = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
    }
    List<Path> ordered = new ArrayList<>();
    for (String f : first) {
      Path p = aars.resolve(f);
      if (!all.contains(p)) throw new IllegalStateException("first=" + f + ": no such AAR in " + aars);
      ordered.add(p);
    }
    for (Path p : all) if (!ordered.contains(p)) ordered.add(p);
    return ordered;
  }

  void prepare(Path res, Path target, Map<String, Set<String>> kept,
      Map<String, Set<String>> dropped) throws Exception {
    List<Path> dirs;
    try (Stream<Path> s = Files.list(res)) {
      dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
    }
    for (Path dir : dirs) {
      String dirName = dir.getFileName().toString();
      String type = dirName.split("-")[0];
      Matcher v = VERSION_QUALIFIER.matcher(dirName);
      boolean drop = v.find() && Integer.parseInt(v.group(1)) > maxApi;
      List<Path> files;
      try (Stream<Path> s = Files.list(dir)) {
        files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
      }
      for (Path f : files) {
        String fileName = f.getFileName().toString();
        if (type.equals("values")) {
          if (!fileName.endsWith(".xml")) continue;
          String text = rewriteValues(read(f));
          record(text, drop ? dropped : kept);
          if (!drop) write(target.resolve(dirName).resolve(fileName), text);
        } else {
          String name = fileName.replaceFirst("\\..*$", "");
          (drop ? dropped : kept).computeIfAbsent(type, k -> new TreeSet<>()).add(name);
          if (drop) continue;
          Path to = target.resolve(dirName).resolve(fileName);
          if (fileName.endsWith(".xml")) {
            write(to, jetifyName(rewriteXml(read(f))));
          } else {
            Files.createDirectories(to.getParent());
            Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }

  String rewriteValues(String text) {
    text = MACRO_DEF.matcher(text).replaceAll("");
    text = ID_TAG.matcher(text).replaceAll("<item type=\"id\"$1/>");
    // aapt v1 takes a fraction as a dimen only in the <item type="dimen"> form
    text = FRACTION_DIMEN.matcher(text).replaceAll("<item type=\"dimen\"$1>$2</item>");
    text = replace(ANDROID_STYLEABLE_ATTR, text, m -> {
      // aapt v1 rejects a format on a framework attribute ("already defined")
      if (frameworkAttrs.contains(m.group(1))) return "<attr name=\"android:" + m.group(1) + "\"/>";
      renamedAttrs.add(m.group(1));
      return "<attr name=\"android_" + m.group(1) + "\"/>";
    });
    // two libraries may define one attribute with different formats; the first definition stands
    text = replace(APP_ATTR_FORMAT, text, m -> {
      Matcher f = Pattern.compile("format=\"([^\"]*)\"").matcher(m.group());
      if (!f.find() || attrFormats.putIfAbsent(m.group(1), f.group(1)) == null
          || attrFormats.get(m.group(1)).equals(f.group(1))) return m.group();
      removed.merge("format of attr " + m.group(1), 1, Integer::sum);
      return "<attr name=\"" + m.group(1) + "\"";
    });
    text = replace(ANDROID_STYLE_ITEM, text, m -> {
      if (frameworkAttrs.contains(m.group(1))) return m.group();
      removed.merge("style item android:" + m.group(1), 1, Integer::sum);
      return "";
    });
    return expandMacros(text);
  }

  String rewriteXml(String text) {
    Matcher ids = NEW_ID.matcher(text);
    while (ids.find()) newIds.add(ids.group(1));
    text = replace(ANDROID_ATTR_SET, text, m -> {
      if (frameworkAttrs.contains(m.group(1))) return m.group();
      removed.merge("android:" + m.group(1) + "=", 1, Integer::sum);
      return "";
    });
    return expandMacros(text);
  }

  String expandMacros(String text) {
    for (int i = 0; i < 10 && text.contains("@macro/"); i++) {
      text = replace(MACRO_REF, text, m -> {
        String value = macros.get(m.group(1));
        if (value == null) throw new IllegalStateException("undefined macro " + m.group());
        return value;
      });
    }
    return text;
  }

  /** Records the names that a values file defines, by R type. */
  static void record(String text, Map<String, Set<String>> into) throws Exception {
    var f = DocumentBuilderFactory.newInstance();
    var doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(
        text.getBytes(StandardCharsets.UTF_8)));
    for (Node c = doc.getDocumentElement().getFirstChild(); c != null; c = c.getNextSibling()) {
      if (!(c instanceof Element)) continue;
      Element e = (Element) c;
      String tag = e.getTagName();
      String type;
      switch (tag) {
        case "item": type = e.getAttribute("type"); break;
        case "string-array": case "integer-array": type = "array"; break;
        case "declare-styleable": case "eat-comment": case "skip": continue;
        default: type = tag;
      }
      if (!e.getAttribute("name").isEmpty()) {
        into.computeIfAbsent(type, k -> new TreeSet<>()).add(e.getAttribute("name"));
      }
    }
  }

  static String stub(String type, String name) {
    switch (type) {
      case "color": return "<color name=\"" + name + "\">#00000000</color>";
      case "drawable": return "<drawable name=\"" + name + "\">#00000000</drawable>";
      case "dimen": return "<dimen name=\"" + name + "\">0dp</dimen>";
      case "bool": return "<bool name=\"" + name + "\">false</bool>";
      case "integer": return "<integer name=\"" + name + "\">0</integer>";
      case "string": return "<string name=\"" + name + "\"></string>";
      case "style": return "<style name=\"" + name + "\" parent=\"\"/>";
      case "id": return "<item type=\"id\" name=\"" + name + "\"/>";
      case "array": return "<array name=\"" + name + "\"/>";
      case "attr": return "<attr name=\"" + name + "\" format=\"reference\"/>";
      default: return null;
    }
  }

  interface Rewrite { String apply(Matcher m); }

  static String replace(Pattern p, String text, Rewrite r) {
    Matcher m = p.matcher(text);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(r.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  static String packageOf(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(read(manifest));
    return m.find() ? m.group(1) : null;
  }

  static List<Path> xmlFiles(Path res) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
    }
  }

  static String read(Path p) throws IOException {
    return Files.readString(p, StandardCharsets.UTF_8);
  }

  static void write(Path p, String text) throws IOException {
    Files.createDirectories(p.getParent());
    Files.writeString(p, text, StandardCharsets.UTF_8);
  }

  static void deleteRecursively(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) Files.delete(q);
    }
  }
}
