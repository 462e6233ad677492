/*
 * Builds everything inside one work directory, which main deletes and recreates on each run. main
 * first fills the static arg map from its key=value arguments and then runs the steps in a fixed
 * order, because each step reads what the one before it wrote. It unpacks the AARs and sorts them
 * by dependency, gathers macros, rewrites library resources into work/res, and merges the
 * manifests into work/AndroidManifest.xml. Then it runs one aapt link over all the -S directories,
 * and writeR turns the R.txt that aapt leaves in the work directory into compiled R classes. The
 * library order decides which duplicate resource wins in aapt and which library's manifest entries
 * are merged first.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin in generate-sources as a single-file program:
 * {@code java tools/AndroidBuild.java prepare key=value...} (keys: see pom.xml).
 * It puts the classes of the AARs on the class path, links the app's and the libraries' resources with aapt v1,
 * writes the R classes and points Robolectric at the result.
 */
public class AndroidBuild {
    /**
     * These are the android and tools XML namespace URIs. Attributes are read with getAttributeNS
     * against them, which only works because xml() parses with namespace awareness on.
     */
    static final String A = "http://schemas.android.com/apk/res/android", T = "http://schemas.android.com/tools";
    /**
     * Filled once in main and read again by frameworkExt; a key that was not passed reads as null.
     */
    static Map<String, String> arg = new HashMap<>();

    /** One unpacked AAR: its directory, Maven coordinates, dependencies (from its POM) and manifest package. */
    record Lib(String name, Path dir, String ga, List<String> deps, String pkg) {}

    public static void main(String[] args) throws Exception {
        // Each argument is split at its first '=', so a value may itself contain '='. Arguments
        // without '=' (such as the "prepare" word) are ignored, and a repeated key keeps its last
        // value.
        for (String a : args) if (a.contains("=")) arg.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        Path work = Path.of(arg.get("work")), framework = Path.of(arg.get("framework"));
        String install = ". Install it first: apt-get update && apt-get install -y aapt android-framework-res";
        if (!Files.exists(framework)) die("missing " + framework + install);
        // With check=false, run neither tests the exit code nor prints output, so this only proves
        // that the aapt binary can be started: start() throws IOException when it cannot.
        try { run(List.of(arg.get("aapt"), "version"), false); } catch (IOException e) { die("aapt not found" + install); }
        // Clearing the work directory first keeps resources, assets and extracted AARs from an
        // earlier run out of this link.
        deleteTree(work);
        Files.createDirectories(work);

        List<Lib> libs = order(unpack(Path.of(arg.get("aars")), work.resolve("aar"), Path.of(arg.get("classes"))));
        // The test AARs contribute only their classes: the returned list is dropped, so their
        // resources, assets and manifests are never linked.
        unpack(Path.of(arg.get("testAars")), work.resolve("aar-test"), Path.of(arg.get("testClasses")));

        // Resources: app first, then libraries, dependents before their dependencies (aapt v1: the first -S wins).
        Map<String, String> macros = new HashMap<>();
        // Macros from every library are gathered before any file is rewritten, so a @macro
        // reference in one library can resolve to a definition in another. If a name is defined
        // twice, the definition read last (library order, then sorted file order) is kept.
        for (Lib l : libs) for (Path f : files(l.dir.resolve("res"))) if (f.getParent().getFileName().toString().startsWith("values"))
            for (Matcher m = MACRO.matcher(read(f)); m.find(); ) macros.put(m.group(1), m.group(2).trim());
        // frameworkExt(work) runs its own aapt call while this list is being built, so its apk
        // exists before the main link. -m makes aapt create package directories under aapt-r, and
        // --output-text-symbols writes the R.txt that writeR reads later.
        List<String> cmd = new ArrayList<>(List.of(arg.get("aapt"), "package", "-f", "--auto-add-overlay", "--no-version-vectors",
            "--no-crunch", "-M", work.resolve("AndroidManifest.xml").toString(), "-I", framework.toString(),
            "-I", frameworkExt(work).toString(), "-m", "-J", mkdirs(work.resolve("aapt-r")).toString(),
            "-F", work.resolve("resources.ap_").toString(), "-A", mkdirs(work.resolve("assets")).toString(),
            "--output-text-symbols", work.toString()));
        Path appRes = Path.of(arg.get("res"));
        // The app's res directory is the first -S when it exists, so its resources override every
        // library's.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        // Assets are copied with REPLACE_EXISTING, so for an asset with the same path the library
        // copied last wins. This is the opposite of resources, where the first -S wins.
        copyTree(Path.of(arg.get("assets")), work.resolve("assets"));
        for (Lib l : libs) {
            copyTree(l.dir.resolve("assets"), work.resolve("assets"));
            if (files(l.dir.resolve("res")).isEmpty()) continue;
            Path out = work.resolve("res").resolve(l.name);
            // Each library's files go under work/res/<AAR name> with their relative paths kept, so
            // libraries cannot overwrite one another's files.
            for (Path f : files(l.dir.resolve("res"))) rewrite(f, out.resolve(l.dir.resolve("res").relativize(f).toString()), macros);
            cmd.addAll(List.of("-S", out.toString()));
        }
        // This must run before run(cmd), because the -M argument points at
        // work/AndroidManifest.xml, which this call writes.
        String pkg = mergeManifest(Path.of(arg.get("manifest")), libs, work.resolve("AndroidManifest.xml"));
        run(cmd, true);

        writeR(pkg, libs, work.resolve("R.txt"), Path.of(arg.get("gen")), Path.of(arg.get("classes")));

        Path cfg = Path.of(arg.get("testClasses"), "com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Absolute paths keep the properties valid whatever working directory the test JVM starts
        // in.
        Files.writeString(cfg, "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath()
            + "\nandroid_merged_manifest=" + work.resolve("AndroidManifest.xml").toAbsolutePath()
            + "\nandroid_merged_assets=" + work.resolve("assets").toAbsolutePath() + "\nandroid_custom_package=" + pkg + "\n");
        System.out.println("AndroidBuild: " + libs.size() + " AARs, resources linked for " + pkg);
    }

    static void die(String why) {
        System.err.println("AndroidBuild: " + why);
        System.exit(1);
    }

    // ---- AARs ----

    /** Unzips each AAR of {@code from} into {@code into/<name>} and its classes.jar and libs/*.jar into {@code classes}. */
    static List<Lib> unpack(Path from, Path into, Path classes) throws Exception {
        List<Lib> libs = new ArrayList<>();
        if (!Files.isDirectory(from)) return libs;
        for (Path aar : files(from)) {
            String fn = aar.getFileName().toString();
            // Only .aar files are unpacked; the matching .pom next to each AAR is read by name
            // further down.
            if (!fn.endsWith(".aar")) continue;
            String name = fn.substring(0, fn.length() - 4);
            Path dir = into.resolve(name);
            unzip(Files.newInputStream(aar), dir, n -> true);
            for (Path jar : files(dir)) {
                String rel = dir.relativize(jar).toString();
                // All jars from all AARs are extracted into one shared classes directory, so a
                // class present twice keeps the copy extracted last. module-info, multi-release
                // versions and jar signature/manifest files are filtered out.
                if (rel.equals("classes.jar") || rel.startsWith("libs/") && rel.endsWith(".jar"))
                    unzip(Files.newInputStream(jar), classes, n -> !n.equals("module-info.class")
                        && !n.startsWith("META-INF/versions/") && !n.matches("META-INF/[^/]*\\.(MF|SF|RSA|DSA)"));
            }
            Path pom = from.resolve(name + ".pom");
            // Without a POM, p is empty: deps stays empty and ga becomes "null:null", so no other
            // library can name this one as a dependency. dependencyManagement is removed first so
            // that managed entries are not taken as real dependencies.
            String p = Files.exists(pom) ? read(pom).replaceAll("(?s)<dependencyManagement>.*?</dependencyManagement>", "") : "";
            List<String> deps = new ArrayList<>();
            // Each match pairs the first groupId with the first artifactId found after it in the
            // same dependency block, for example "g:a".
            for (Matcher m = Pattern.compile("(?s)<dependency>.*?<groupId>(.*?)</groupId>.*?<artifactId>(.*?)</artifactId>").matcher(p); m.find(); )
                deps.add(m.group(1).trim() + ":" + m.group(2).trim());
            // With the parent, dependencies, build and profiles blocks removed, the first groupId
            // and artifactId left are the project's own.
            String top = p.replaceAll("(?s)<(parent|dependencies|build|profiles)>.*?</\\1>", "");
            // A POM without its own groupId inherits the parent's. For example, a POM whose only
            // groupId is in <parent>g</parent> and whose own artifactId is a gives the ga "g:a".
            String g = tag(top, "groupId"), parentG = tag(p.replaceAll("(?s).*?<parent>(.*?)</parent>.*", "$1"), "groupId");
            Path mf = dir.resolve("AndroidManifest.xml");
            // pkg is empty when the AAR has no manifest; writeR then skips the library.
            String pkg = Files.exists(mf) ? xml(mf).getDocumentElement().getAttribute("package") : "";
            libs.add(new Lib(name, dir, (g != null ? g : parentG) + ":" + tag(top, "artifactId"), deps, pkg));
        }
        return libs;
    }

    static String tag(String s, String t) {
        Matcher m = Pattern.compile("<" + t + ">\\s*(.*?)\\s*</" + t + ">").matcher(s);
        // Returns the first occurrence with surrounding whitespace trimmed, or null when the tag
        // does not appear.
        return m.find() ? m.group(1) : null;
    }

    /** Libraries ordered dependents first (reverse post-order of a depth-first walk over the POM dependencies). */
    static List<Lib> order(List<Lib> libs) {
        Map<String, Lib> byGa = new HashMap<>();
        for (Lib l : libs) byGa.put(l.ga, l);
        List<Lib> post = new ArrayList<>();
        Set<Lib> seen = new HashSet<>();
        // Sorting by name first makes the result independent of directory listing order; note that
        // this sorts the caller's list in place.
        libs.sort(Comparator.comparing(Lib::name));
        for (Lib l : libs) visit(l, byGa, seen, post);
        // If A depends on B, visiting A adds B first, giving post [B, A], which reverses to [A,
        // B]. A's -S then comes before B's, so A's resources override B's.
        Collections.reverse(post);
        return post;
    }

    static void visit(Lib l, Map<String, Lib> byGa, Set<Lib> seen, List<Lib> post) {
        // The seen set stops repeated visits and dependency cycles. Lib is a record, so equality
        // compares all of its components.
        if (!seen.add(l)) return;
        // Dependencies that are not among the unpacked AARs, such as plain jars, are skipped.
        for (String d : l.deps) if (byGa.containsKey(d)) visit(byGa.get(d), byGa, seen, post);
        post.add(l);
    }

    // ---- resources ----

    static final Pattern MACRO = Pattern.compile("(?s)<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>");

    /** Copies one library resource file, rewriting aapt2-only syntax into aapt v1 syntax. */
    static void rewrite(Path from, Path to, Map<String, String> macros) throws IOException {
        Files.createDirectories(to.getParent());
        // Only XML files are rewritten; every other file is copied byte for byte.
        if (!from.toString().endsWith(".xml")) { Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING); return; }
        String s = read(from);
        if (from.getParent().getFileName().toString().startsWith("values")) {
            s = MACRO.matcher(s).replaceAll("");
            // Example: <id name="x"/> becomes <item type="id" name="x"/>, and <dimen
            // name="w">50%</dimen> becomes <item type="dimen" name="w"
            // format="fraction">50%</item>.
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
            Matcher m = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            s = m.appendTail(sb).toString();
        } else {
            // Outside values directories, every quoted "@id/x" is turned into "@+id/x", so the id
            // is created where it is referenced.
            s = s.replace("\"@id/", "\"@+id/");
        }
        Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        Files.writeString(to, m.appendTail(sb).toString());
    }

    /** Packs framework-ext (framework resources newer than API 29) as a second "android" package for aapt's -I. */
    static Path frameworkExt(Path work) throws Exception {
        Path ext = Path.of(arg.get("frameworkExt")), apk = work.resolve("framework-ext.apk");
        run(List.of(arg.get("aapt"), "package", "-f", "-x", "-M", ext.resolve("AndroidManifest.xml").toString(),
            "-S", ext.resolve("res").toString(), "-F", apk.toString()), true);
        // The apk is passed as the second -I in main, next to the framework resources.
        return apk;
    }

    // ---- manifest ----

    static final Set<String> TOP = Set.of("uses-permission", "uses-permission-sdk-23", "permission", "uses-feature", "queries");
    static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "service", "receiver", "provider");

    /** Merges the libraries' permissions, features, queries and application components into the app's manifest. */
    static String mergeManifest(Path appManifest, List<Lib> libs, Path out) throws Exception {
        Document doc = xml(appManifest);
        Element root = doc.getDocumentElement(), app = first(root, "application");
        String pkg = root.getAttribute("package");
        Set<String> removed = new HashSet<>();
        // App entries marked tools:node="remove" are taken out of the app manifest, and their
        // android:name is remembered so that library entries with that name are skipped.
        // children() returns a snapshot list, so removing while looping is fine.
        for (Element e : children(app)) if ("remove".equals(e.getAttributeNS(T, "node"))) { removed.add(e.getAttributeNS(A, "name")); app.removeChild(e); }
        for (Lib l : libs) {
            Path mf = l.dir.resolve("AndroidManifest.xml");
            if (!Files.exists(mf)) continue;
            Element lroot = xml(mf).getDocumentElement(), lapp = first(lroot, "application");
            // queries elements are always copied, since several may coexist. The other top-level
            // tags are copied only when no element with the same tag and name is already present,
            // and they are inserted before application.
            for (Element e : children(lroot))
                if (TOP.contains(e.getTagName()) && (e.getTagName().equals("queries") || find(root, e) == null))
                    root.insertBefore(doc.importNode(e, true), app);
            if (lapp == null) continue;
            for (Element e : children(lapp)) {
                if (COMPONENTS.contains(e.getTagName())) {
                    String n = e.getAttributeNS(A, "name");
                    // Example with library package p: ".Foo" and "Foo" both become "p.Foo", while
                    // "a.Foo" is kept as is. The attribute is rewritten on the library element
                    // before it is imported.
                    e.setAttributeNS(A, "android:name", n.startsWith(".") ? l.pkg + n : n.contains(".") ? n : l.pkg + "." + n);
                }
                // This check runs after the name has been made full, so a tools:node="remove"
                // entry only matches when it uses the fully qualified name.
                if (removed.contains(e.getAttributeNS(A, "name"))) continue;
                Element have = find(app, e);
                if (have == null) { app.appendChild(doc.importNode(e, true)); continue; }
                // For a component that already exists, only missing children such as intent
                // filters and meta-data are added; its attributes stay as they are.
                for (Element c : children(e)) if (find(have, c) == null) have.appendChild(doc.importNode(c, true));
            }
        }
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
        // Every ${applicationId} placeholder in the serialized text is replaced with the app's
        // package.
        Files.writeString(out, w.toString().replace("${applicationId}", pkg));
        return pkg;
    }

    /** The child of {@code in} with the same tag and android:name as {@code e} (for unnamed ones: an equal node). */
    static Element find(Element in, Element e) {
        String n = e.getAttributeNS(A, "name");
        for (Element c : children(in))
            if (c.getTagName().equals(e.getTagName()) && (n.isEmpty() ? c.isEqualNode(e) : n.equals(c.getAttributeNS(A, "name")))) return c;
        return null;
    }

    static Element first(Element in, String tag) {
        // Returns null when there is no child with that tag.
        return children(in).stream().filter(c -> c.getTagName().equals(tag)).findFirst().orElse(null);
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        // Only element children are collected, into a new list, so callers may change the DOM
        // while iterating.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element c) out.add(c);
        return out;
    }

    static Document xml(Path p) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(p.toFile());
    }

    // ---- R classes ----

    /**
     * Writes R.java for the app (every symbol of aapt's R.txt) and for each library package (the symbols of its own
     * R.txt, valued from aapt's), then compiles them into the classes directory.
     */
    static void writeR(String appPkg, List<Lib> libs, Path rTxt, Path gen, Path classes) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();   // "type name" -> "int 0x.." or "int[] {..}"
        for (String line : Files.readAllLines(rTxt)) {
            // A line such as "int[] styleable View { 0x1, 0x2 }" splits with limit 4 into the key
            // "styleable View" and the value "int[] { 0x1, 0x2 }", keeping the spaces inside the
            // braces. Lines with fewer than four fields are skipped.
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Map<String, Set<String>> symbols = new TreeMap<>();
        symbols.put(appPkg, values.keySet());
        for (Lib l : libs) {
            Path r = l.dir.resolve("R.txt");
            // Libraries with no package, with the app's package, or with no R.txt get no separate
            // R class. AARs that share one package merge into a single symbol set.
            if (l.pkg.isEmpty() || l.pkg.equals(appPkg) || !Files.exists(r)) continue;
            for (String line : Files.readAllLines(r)) {
                String[] p = line.split(" ", 4);
                // Only symbols that also appear in aapt's R.txt are kept, and the value always
                // comes from aapt's output, so a library constant equals the app constant with the
                // same type and name.
                if (p.length == 4 && values.containsKey(p[1] + " " + p[2])) symbols.computeIfAbsent(l.pkg, k -> new TreeSet<>()).add(p[1] + " " + p[2]);
            }
        }
        deleteTree(gen);
        List<File> sources = new ArrayList<>();
        for (var e : symbols.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String key : e.getValue()) {
                String[] tn = key.split(" "), v = values.get(key).split(" ", 2);
                // Each symbol becomes a line such as "public static final int foo = 0x7f010000;"
                // inside the nested class for its type. TreeMap and TreeSet keep the generated
                // order stable.
                types.computeIfAbsent(tn[0], k -> new StringBuilder()).append("        public static final ").append(v[0]).append(' ')
                    .append(tn[1]).append(" = ").append(v[1]).append(";\n");
            }
            StringBuilder s = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            types.forEach((t, b) -> s.append("    public static final class ").append(t).append(" {\n").append(b).append("    }\n"));
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, s.append("}\n"));
            sources.add(f.toFile());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // The R classes are compiled into the same classes directory as the extracted AAR
            // classes; any compile failure ends the build through die.
            List<String> opts = List.of("--release", "8", "-Xlint:-options", "-nowarn", "-d", classes.toString());
            if (!javac.getTask(null, fm, null, opts, null, fm.getJavaFileObjectsFromFiles(sources)).call()) die("R classes did not compile");
        }
        System.out.println("AndroidBuild: R classes for " + symbols.size() + " packages");
    }

    // ---- files and processes ----

    /** Runs a command; with {@code check}, prints its output but aapt's known harmless warnings and stops on failure. */
    static void run(List<String> cmd, boolean check) throws Exception {
        // stderr is merged into stdout, and the output is read to the end before waitFor, so a
        // full pipe cannot stall the child process.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (!check) return;
        out.lines().filter(l -> !HARMLESS.matcher(l).find()).forEach(System.out::println);
        // A nonzero exit code prints the full command and ends the build with status 1.
        if (rc != 0) { System.err.println("AndroidBuild: failed (" + rc + "): " + String.join(" ", cmd)); System.exit(1); }
    }

    /** aapt's noise from the two "android" package groups (framework-res.apk and framework-ext.apk). */
    static final Pattern HARMLESS = Pattern.compile("^ResourceType W |^warning: Package not found for resource #01");

    static List<Path> files(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        // The walk is recursive and keeps regular files only. Sorting fixes the processing order;
        // a directory that does not exist gives an empty list.
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        for (Path f : files(from)) {
            Path t = to.resolve(from.relativize(f).toString());
            Files.createDirectories(t.getParent());
            Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void unzip(InputStream in, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path t = to.resolve(e.getName()).normalize();
                // Directory entries are skipped because createDirectories builds parent folders on
                // demand. Entries whose normalized target would fall outside the destination are
                // not written.
                if (e.isDirectory() || !keep.test(e.getName()) || !t.startsWith(to.normalize())) continue;
                Files.createDirectories(t.getParent());
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Path mkdirs(Path p) throws IOException { return Files.createDirectories(p); }

    static String read(Path p) throws IOException { return Files.readString(p, StandardCharsets.UTF_8); }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order deletes each file and subdirectory before its parent directory.
        try (Stream<Path> s = Files.walk(p)) { for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f); }
    }
}
