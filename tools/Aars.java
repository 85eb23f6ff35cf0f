/*
 * Unpacks AAR archives listed on a classpath line so that plain Maven can build against them. main
 * reads and sorts the list, compares a path-and-size signature with a stamp file, and then either
 * copies the entries of the embedded jars into a classes directory or stages each AAR's resources
 * and runs aapt over them. The stamp is written only after that work returns, so a run that stops
 * early is repeated next time.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/** AAR helper for plain Maven, a JDK single-file program. LIST: dependency:build-classpath output (includeTypes=aar).
 *  classes LIST OUTDIR: explode each AAR's classes.jar + libs/*.jar into OUTDIR.
 *  aapt LIST STAGEDIR aapt-args..: extract each AAR's res/ (aapt2 <id name/> rewritten for aapt 1, attributes newer than API 29 dropped), run aapt-args
 *    --auto-add-overlay --extra-packages <AAR packages> -S <each AAR res>: R classes for the app AND the libraries. */
public class Aars {
    /** Framework attributes newer than Debian's framework-res.apk (API 29), which aapt links against. */
    static final String NEWER_ATTRS = "lStar";

    public static void main(String[] a) throws Exception {
        List<String> aars = new ArrayList<>();
        Path list = Paths.get(a[1]);
        if (Files.exists(list))
            for (String s : Files.readString(list).trim().split(File.pathSeparator)) if (!s.isBlank()) aars.add(s.trim());
        // Sorting makes the signature independent of list order and fixes both the copy order and
        // the order of the -S directories.
        Collections.sort(aars);
        StringBuilder sig = new StringBuilder();   // stamp: skip work already done for the same AARs
        // One line per AAR, e.g. "/m2/x.aar|5120", so an added, removed or resized archive changes
        // the signature.
        for (String s : aars) sig.append(s).append('|').append(new File(s).length()).append('\n');
        Path stamp = Paths.get(a[2]).resolve(a[0].equals("classes") ? "META-INF/exploded-aars.txt" : "stamp.txt");
        boolean done = Files.exists(stamp) && Files.readString(stamp).equals(sig.toString());
        // In aapt mode the command runs even when done is true; only the resource extraction is
        // skipped.
        if (a[0].equals("classes")) { if (!done) classes(aars, Paths.get(a[2])); }
        else aapt(aars, Paths.get(a[2]), Arrays.asList(a).subList(3, a.length), done);
        Files.createDirectories(stamp.getParent());
        Files.writeString(stamp, sig);
    }

    static void classes(List<String> aars, Path out) throws IOException {
        Map<String, String> owner = new HashMap<>();
        for (String aar : aars) try (ZipFile zf = new ZipFile(aar)) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                String n = e.getName();
                if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) continue;
                try (ZipInputStream in = new ZipInputStream(zf.getInputStream(e))) {
                    for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                        String cn = c.getName();
                        if (c.isDirectory() || cn.equals("META-INF/MANIFEST.MF") || cn.endsWith("module-info.class")
                                || cn.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                        // The map remembers the last AAR that supplied each entry; because files
                        // are overwritten, the AAR that sorts later wins any clash, and the clash
                        // is reported only for .kotlin_module files.
                        String prev = owner.put(cn, aar);
                        if (prev != null && !prev.equals(aar) && cn.endsWith(".kotlin_module"))
                            System.out.println("[aar] WARNING " + cn + " is in " + prev + " and " + aar);
                        Path dest = out.resolve(cn).normalize();
                        // An entry whose normalized path leaves the output directory, such as one
                        // containing "../", is not written.
                        if (!dest.startsWith(out)) continue;
                        Files.createDirectories(dest.getParent());
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        System.out.println("[aar] " + aars.size() + " AARs exploded into " + out);
    }

    static void aapt(List<String> aars, Path stage, List<String> args, boolean done) throws Exception {
        List<String> cmd = new ArrayList<>(args);
        Set<String> pkgs = new TreeSet<>();
        // For example "--extra-packages a.b:c.d" puts a.b and c.d in the set and removes both
        // arguments; they return merged with the AAR packages at the end.
        int given = cmd.indexOf("--extra-packages");       // the project's own extra packages join the AARs'
        if (given >= 0) {
            pkgs.addAll(Arrays.asList(cmd.get(given + 1).split(":")));
            cmd.subList(given, given + 2).clear();
        }
        int i = 0;
        for (String aar : aars) try (ZipFile zf = new ZipFile(aar)) {
            // The counter prefix, e.g. "000-x.aar", keeps each AAR's staging directory distinct
            // even when two AARs share a file name.
            Path dir = stage.resolve(String.format("%03d-", i++) + Paths.get(aar).getFileName());
            ZipEntry rtxt = zf.getEntry("R.txt"), mf = zf.getEntry("AndroidManifest.xml");
            if (rtxt == null || rtxt.getSize() == 0 || mf == null) continue;       // no resources: no R class
            // The package is read with a regex over the manifest bytes decoded as UTF-8, so the
            // manifest must be text XML.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                .matcher(new String(zf.getInputStream(mf).readAllBytes(), StandardCharsets.UTF_8));
            if (m.find()) pkgs.add(m.group(1));
            boolean hasRes = false;
            for (ZipEntry e : Collections.list(zf.entries())) {
                String n = e.getName();
                if (!n.startsWith("res/") || e.isDirectory()) continue;
                // hasRes is set before the done check, so a fully staged AAR still contributes its
                // -S directory.
                hasRes = true;
                if (done) continue;
                byte[] b = zf.getInputStream(e).readAllBytes();
                // For example <id name="x"/> becomes <item type="id" name="x"/>, and <attr
                // name="android:lStar"/> is deleted.
                if (n.startsWith("res/values") && n.endsWith(".xml"))
                    b = new String(b, StandardCharsets.UTF_8)
                        .replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr name=\"android:(" + NEWER_ATTRS + ")\"\\s*/>", "")
                        .getBytes(StandardCharsets.UTF_8);
                Path dest = dir.resolve(n).normalize();
                Files.createDirectories(dest.getParent());
                Files.write(dest, b);
            }
            if (hasRes) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
        }
        cmd.add("--auto-add-overlay");
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        // inheritIO sends aapt's output straight to this process's console.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        System.out.println("[aar] aapt, " + pkgs.size() + " library packages: exit " + rc);
        // Exiting with aapt's code skips the stamp write in main, so the next run extracts again.
        if (rc != 0) System.exit(rc);
    }
}
