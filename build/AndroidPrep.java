/*
 * Prepares the Android inputs for a Maven build using ASM for bytecode and aapt for resources.
 * main patches the Kotlin plugin jar, reads every AAR and collects class names into one
 * simple-name map, writes each AAR's classes with support references remapped through that map,
 * runs aapt, and writes R classes for the library packages. The static target and material fields
 * are shared: target must be set before any Aar is built, and material fills up while AARs are
 * read. All reads must finish before any class is written, because remapping needs the complete
 * map.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin before compiling:
 * patches the kotlin-android-extensions compiler plugin for kotlin-maven-plugin, unpacks the AARs'
 * classes (rewriting old Support Library references to androidx), makes their res readable by
 * Debian's aapt v1, runs aapt for the app's R and the resource apk Robolectric reads, and writes an
 * R class for each library package with the app's ids.
 * Arguments: project dir, framework-res.apk, the compile class path of the plain jars.
 */
public class AndroidPrep {
    /**
     * Set once in main before anything resolves paths against it.
     */
    static Path target;
    /** The material library's classes stand where jetifier would put the old design library's. */
    static List<String> material = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        target = base.resolve("target");
        patchKae(target.resolve("tools/kotlin-android-extensions.jar"), target.resolve("tools/kae-patched.jar"));

        List<Aar> aars = new ArrayList<>();
        Set<String> mainNames = new HashSet<>();
        // A test AAR with the same file name as a main one is skipped, so its classes are unpacked
        // only once, into aar-classes.
        for (Path p : list(target.resolve("aars/main"))) { aars.add(new Aar(p, "aar-classes")); mainNames.add(p.getFileName().toString()); }
        for (Path p : list(target.resolve("aars/test"))) if (!mainNames.contains(p.getFileName().toString())) aars.add(new Aar(p, "aar-test-classes"));
        Map<String, String> simpleNames = new HashMap<>();
        for (Aar a : aars) a.read(simpleNames);
        // Only class-path jars whose path contains "androidx" are scanned; their class names join
        // the map after the AARs' own names.
        for (String jar : args[2].split(File.pathSeparator)) if (jar.contains("androidx")) readNames(Paths.get(jar), simpleNames);
        // Added last and through putIfAbsent, so a material class fills a simple name only when no
        // androidx class already holds it.
        for (String cn : material) addName(cn, simpleNames);
        // Runs only after every read, since each remap looks up the complete map.
        for (Aar a : aars) a.writeClasses(simpleNames);

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Files.createDirectories(target.resolve("r"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Each AAR that extracted a res directory is passed as another resource directory.
        for (Aar a : aars) if (a.res != null) { cmd.add("-S"); cmd.add(a.res.toString()); }
        cmd.addAll(List.of("-I", args[1], "-J", rDir.toString(), "--output-text-symbols", target.resolve("r").toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero aapt exit stops the build before any R class or test config is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appSymbols = readSymbols(target.resolve("r/R.txt"));
        Map<String, Set<String>> libraryKeys = new TreeMap<>();
        for (Aar a : aars) {
            // The app's own package is skipped because aapt already generated its R into rDir;
            // AARs without a package or R.txt add nothing.
            if (a.pkg == null || a.rTxt.isEmpty() || a.pkg.equals("com.lordera.season")) continue;
            // AARs sharing a package have their symbol keys merged into one sorted set, so that
            // package gets a single R.
            libraryKeys.computeIfAbsent(a.pkg, k -> new TreeSet<>()).addAll(readSymbols(a.rTxt).keySet());
        }
        for (Map.Entry<String, Set<String>> e : libraryKeys.entrySet())
            writeR(e.getKey(), e.getValue(), appSymbols, target.resolve("aar-classes"));

        // The properties point the tests at the manifest, the resource apk written by aapt, and
        // the app package.
        Path config = target.resolve("aar-test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.lordera.season\n");
    }

    /** Moves the plugin's shaded IntelliJ classes back to com/intellij and drops its "no longer supported" error. */
    static void patchKae(Path in, Path out) throws IOException {
        // The step is skipped when the patched jar is newer than its input.
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(in)) > 0) return;
        Remapper unshade = new Remapper() {
            @Override public String map(String name) {
                return name.startsWith("org/jetbrains/kotlin/com/intellij/") ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flag 0 means no frames or maxes are recomputed; renaming types does not
                    // change stack sizes.
                    ClassWriter w = new ClassWriter(0);
                    boolean registrar = e.getName().endsWith("AndroidComponentRegistrar$Companion.class");
                    // Only the registrar's companion class has its void reportRemovedError
                    // emptied; every class gets the package unshading.
                    new ClassReader(data).accept(new ClassRemapper(registrar ? emptyMethod(w, "reportRemovedError") : w, unshade), 0);
                    data = w.toByteArray();
                }
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
            }
        }
    }

    /**
     * Rewrites a named method's body as a bare return. It writes the code into next's visitor and
     * returns null, so ClassReader skips the original body.
     */
    static ClassVisitor emptyMethod(ClassVisitor next, String method) {
        return new ClassVisitor(Opcodes.ASM9, next) {
            @Override public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
                // Only a void method of that name is replaced, since a lone RETURN is valid only
                // when nothing is returned.
                if (!name.equals(method) || !desc.endsWith(")V")) return mv;
                mv.visitCode();
                mv.visitInsn(Opcodes.RETURN);
                mv.visitMaxs(0, 10);
                mv.visitEnd();
                return null;
            }
        };
    }

    /** One AAR: its classes (classes.jar and libs/*.jar), its res, its package and R.txt. */
    static class Aar {
        final Path file;
        final Path classesDir;
        final Map<String, byte[]> classes = new LinkedHashMap<>();
        Path res;
        String pkg;
        String rTxt = "";

        Aar(Path file, String classesDir) { this.file = file; this.classesDir = target.resolve(classesDir); }

        void read(Map<String, String> simpleNames) throws IOException {
            // The AAR file name without ".aar" names its res directory under aar-res.
            String name = file.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(file.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                                String cn = c.getName();
                                // Directories, module-info and multi-release copies under
                                // META-INF/versions are skipped, so each class path is stored
                                // once.
                                if (c.isDirectory() || cn.equals("module-info.class") || cn.startsWith("META-INF/versions")) continue;
                                classes.put(cn, in.readAllBytes());
                                if (cn.startsWith("androidx/") && cn.endsWith(".class")) addName(cn, simpleNames);
                                if (cn.startsWith("com/google/android/material/") && cn.endsWith(".class")) material.add(cn);
                                // A support class that is actually present is keyed by its full
                                // internal name. The support remapper then leaves references to it
                                // unchanged; slashes keep these keys apart from simple names.
                                if (cn.startsWith("android/support/") && cn.endsWith(".class")) simpleNames.put(cn.substring(0, cn.length() - 6), cn);
                            }
                        }
                    } else if (n.startsWith("res/") && !e.isDirectory() && !name.startsWith("material-")) {
                        res = target.resolve("aar-res").resolve(name).resolve("res");
                        Path out = res.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only values and color XML go through fixValues; other resources are
                        // copied byte for byte.
                        if (n.startsWith("res/values") || n.startsWith("res/color")) data = fixValues(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        Files.write(out, data);
                    } else if (n.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt")) {
                        // An AAR without R.txt keeps the empty string, which main treats as "no
                        // symbols".
                        rTxt = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8).trim();
                    }
                }
            }
        }

        void writeClasses(Map<String, String> simpleNames) throws IOException {
            Remapper support = new Remapper() {
                @Override public String map(String n) {
                    // Names outside android/support, and support classes that some AAR really
                    // ships, are kept.
                    if (!n.startsWith("android/support/") || simpleNames.containsKey(n)) return n;
                    // 27 is the length of "android/support/annotation/", so
                    // android/support/annotation/NonNull becomes androidx/annotation/NonNull.
                    if (n.startsWith("android/support/annotation/")) return "androidx/annotation/" + n.substring(27);
                    String simple = n.substring(n.lastIndexOf('/') + 1);
                    String outer = simple.contains("$") ? simple.substring(0, simple.indexOf('$')) : simple;
                    String mapped = simpleNames.get(outer);
                    // For android/support/v7/app/AppCompatActivity$Foo the outer name is
                    // AppCompatActivity. If the map holds
                    // androidx/appcompat/app/AppCompatActivity, the result is that plus "$Foo".
                    // With no match, the name stays as it was.
                    return mapped == null ? n : mapped + simple.substring(outer.length());
                }
            };
            for (Map.Entry<String, byte[]> c : classes.entrySet()) {
                byte[] data = c.getValue();
                // ISO-8859-1 turns each byte into one char, so this is a byte search; classes
                // without the string are written unchanged.
                if (c.getKey().endsWith(".class") && new String(data, StandardCharsets.ISO_8859_1).contains("android/support/")) {
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, support), 0);
                    data = w.toByteArray();
                }
                Path out = classesDir.resolve(c.getKey());
                Files.createDirectories(out.getParent());
                Files.write(out, data);
            }
        }
    }

    /** aapt v1 reads neither the <id name="x"/> shorthand nor android:lStar (newer than its framework-res). */
    static String fixValues(String xml) {
        // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<id name=\"([^\"]+)\">([^<]*)</id>", "<item type=\"id\" name=\"$1\">$2</item>");
        // The attr declaration is renamed to a local float attr so the library's styleable keeps
        // an entry aapt can compile.
        xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
        // Uses of android:lStar are removed together with their leading whitespace.
        return xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
    }

    static void addName(String classFile, Map<String, String> simpleNames) {
        // Strips ".class", which is 6 characters.
        String internal = classFile.substring(0, classFile.length() - 6);
        String simple = internal.substring(internal.lastIndexOf('/') + 1);
        // Nested classes are left out, and the first class seen for a simple name keeps it.
        if (!simple.contains("$")) simpleNames.putIfAbsent(simple, internal);
    }

    static void readNames(Path jar, Map<String, String> simpleNames) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries()))
                if (e.getName().startsWith("androidx/") && e.getName().endsWith(".class")) addName(e.getName(), simpleNames);
        }
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing directory yields no AARs. Sorting keeps the unpack and -S order the same from
        // run to run.
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList(); }
    }

    /** R.txt lines ("int id name 0x7f..." or "int[] styleable Name { ... }") keyed by "type name". */
    static Map<String, String> readSymbols(Object source) throws IOException {
        String text = source instanceof Path p ? Files.readString(p) : (String) source;
        Map<String, String> symbols = new LinkedHashMap<>();
        for (String line : text.split("\n")) {
            // The limit of 4 keeps an array value whole. For example, "int[] styleable A { 0x1,
            // 0x2 }" gives the key "int[] styleable A" and the value "{ 0x1, 0x2 }". Shorter lines
            // are ignored.
            String[] f = line.trim().split(" ", 4);
            if (f.length == 4) symbols.put(f[0] + " " + f[1] + " " + f[2], f[3]);
        }
        return symbols;
    }

    /** Writes pkg.R and its inner classes holding the given symbols with the app's values. */
    static void writeR(String pkg, Set<String> keys, Map<String, String> app, Path out) throws IOException {
        String r = pkg.replace('.', '/') + "/R";
        Map<String, List<String>> byType = new TreeMap<>();
        // Library symbols the app's R.txt lacks are dropped. The rest are grouped by their type
        // field, such as "id" or "styleable".
        for (String k : keys) if (app.containsKey(k)) byType.computeIfAbsent(k.split(" ")[1], t -> new ArrayList<>()).add(k);
        ClassWriter outer = new ClassWriter(0);
        outer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, r, null, "java/lang/Object", null);
        // The outer class lists each inner type so reflection and compilers see R$id and its
        // siblings as members of R.
        for (String type : byType.keySet()) outer.visitInnerClass(r + "$" + type, r, type, Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL);
        outer.visitEnd();
        Files.createDirectories(out.resolve(r).getParent());
        Files.write(out.resolve(r + ".class"), outer.toByteArray());
        for (Map.Entry<String, List<String>> t : byType.entrySet()) {
            String name = r + "$" + t.getKey();
            // COMPUTE_MAXS lets visitMaxs(0, 0) below stand in for the real stack size of the
            // array-building initializer.
            ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            w.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, name, null, "java/lang/Object", null);
            w.visitInnerClass(name, r, t.getKey(), Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL);
            MethodVisitor clinit = w.visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
            clinit.visitCode();
            for (String k : t.getValue()) {
                String[] f = k.split(" ");
                String value = app.get(k);
                if (f[0].equals("int[]")) {
                    w.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, f[2], "[I", null, null);
                    // "{ 0x7f010001, 0x7f010002 }" becomes two items. "{ }" splits to one empty
                    // string, which the next line counts as 0.
                    String[] items = value.replaceAll("[{}\\s]", "").split(",");
                    int n = items[0].isEmpty() ? 0 : items.length;
                    clinit.visitLdcInsn(n);
                    clinit.visitIntInsn(Opcodes.NEWARRAY, Opcodes.T_INT);
                    for (int i = 0; i < n; i++) {
                        clinit.visitInsn(Opcodes.DUP);
                        clinit.visitLdcInsn(i);
                        clinit.visitLdcInsn(Integer.decode(items[i]));
                        clinit.visitInsn(Opcodes.IASTORE);
                    }
                    // Arrays cannot be compile-time constants, so each one is built in the static
                    // initializer and stored there.
                    clinit.visitFieldInsn(Opcodes.PUTSTATIC, name, f[2], "[I");
                } else {
                    // Plain ints become constant fields. Long.decode and the cast keep the low 32
                    // bits, so a hex value above Integer.MAX_VALUE does not throw as
                    // Integer.decode would.
                    w.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, f[2], "I", null, (int) Long.decode(value).longValue());
                }
            }
            clinit.visitInsn(Opcodes.RETURN);
            clinit.visitMaxs(0, 0);
            clinit.visitEnd();
            w.visitEnd();
            Files.write(out.resolve(name + ".class"), w.toByteArray());
        }
    }
}
