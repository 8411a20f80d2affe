// Build step: rewrites the kotlin-android-extensions compiler plugin jar for the unshaded compiler
// that kotlin-maven-plugin runs, and (with "patch-removed-error") drops its "no longer supported" error.
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Prefixes in slash form: any internal name that starts with FROM has that prefix replaced by TO,
 * and every other name is left as it is.
 */
public class Unshade {
    static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";

    public static void main(String[] args) throws Exception {
        // args[0] is the jar that is read and args[1] the jar that is written; the patch runs only
        // when a third argument equals "patch-removed-error" exactly.
        boolean patch = args.length > 2 && args[2].equals("patch-removed-error");
        Remapper remapper = new Remapper() {
            // For example, "org/jetbrains/kotlin/com/intellij/openapi/Foo" becomes
            // "com/intellij/openapi/Foo".
            @Override public String map(String name) {
                return name.startsWith(FROM) ? TO + name.substring(FROM.length()) : name;
            }
            // String constants are rewritten too, first in dotted form and then in slash form, so
            // class names built from strings follow the rename; any other value uses the default
            // mapping.
            @Override public Object mapValue(Object value) {
                if (value instanceof String) {
                    String s = (String) value;
                    String dotted = FROM.replace('/', '.');
                    if (s.startsWith(dotted)) return TO.replace('/', '.') + s.substring(dotted.length());
                    if (s.startsWith(FROM)) return TO + s.substring(FROM.length());
                }
                return super.mapValue(value);
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Each entry is read whole, and an entry that is not a class is copied byte for
                // byte.
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // Flags 0 means no frames or max sizes are recomputed, so the existing ones
                    // pass through the remapper as they are.
                    ClassWriter writer = new ClassWriter(0);
                    ClassVisitor visitor = new ClassRemapper(writer, remapper);
                    if (patch) {
                        ClassVisitor next = visitor;
                        // This visitor sits in front of the remapper, so it sees method names
                        // before any mapping is applied.
                        visitor = new ClassVisitor(Opcodes.ASM9, next) {
                            @Override public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                                MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
                                // Every method named reportRemovedError, whatever its descriptor,
                                // gets a body of a single RETURN. Returning null drops the
                                // original instructions.
                                if (!name.equals("reportRemovedError")) return mv;
                                mv.visitCode();
                                mv.visitInsn(Opcodes.RETURN);
                                mv.visitMaxs(0, 2);
                                mv.visitEnd();
                                return null;
                            }
                        };
                    }
                    reader.accept(visitor, 0);
                    data = writer.toByteArray();
                }
                // A new entry is made with only the name, so the original entry's time and
                // compression settings are not copied.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
