// Makes what the Android Gradle plugin would: AAR classes in target/classes, R classes and the
// linked resources (target/resources.ap_) from Debian's aapt, and a kotlin-android-extensions jar
// that the plain Kotlin compiler can load.
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def target = new File(project.build.directory)
def classes = new File(project.build.outputDirectory)
def aars = new File(target, 'aars')
def unpacked = new File(target, 'aar')

// ahbottomnavigation 2.1.0 is built on android.support: rewrite it to androidx.
def ahbn = aars.listFiles().find { it.name.startsWith('ahbottomnavigation') }
def legacy = new File(target, 'jetify/' + ahbn.name)
legacy.parentFile.mkdirs()
if (!legacy.exists()) ahbn.renameTo(legacy) else ahbn.delete()
Processor.getField('Companion').get(null).createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
        .transform2([new FileMapping(legacy, ahbn)] as Set, true, false)

def unzip = { File zip, File dir, Closure keep ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory && keep(it.name) }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}

// The plugin is built for kotlin-compiler-embeddable; kotlin-maven-plugin runs the plain compiler.
def kae = new File(target, 'kae')
def shaded = new Remapper() {
    String map(String name) { name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring(21) : name }
}
new ZipFile(new File(kae, 'embeddable.jar')).withCloseable { z ->
    new ZipOutputStream(new FileOutputStream(new File(kae, 'kotlin-android-extensions.jar'))).withCloseable { out ->
        z.entries().findAll { !it.directory }.each { e ->
            byte[] bytes = z.getInputStream(e).bytes
            if (e.name.endsWith('.class')) {
                def writer = new ClassWriter(0)
                new ClassReader(bytes).accept(new ClassRemapper(writer, shaded), 0)
                bytes = writer.toByteArray()
            }
            out.putNextEntry(new ZipEntry(e.name))
            out.write(bytes)
            out.closeEntry()
        }
    }
}

// Unpack each AAR, mend what aapt 1 refuses in its resources, and put its classes on the class path.
def packages = []
def resDirs = []
aars.listFiles().sort().each { aar ->
    def dir = new File(unpacked, aar.name - '.aar')
    dir.deleteDir()
    unzip(aar, dir) { true }
    def manifest = new File(dir, 'AndroidManifest.xml')
    packages << (manifest.text =~ /package="([^"]+)"/)[0][1]
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles() ?: [])
    jars.findAll { it.exists() }.each { unzip(it, classes) { it.endsWith('.class') } }
    def res = new File(dir, 'res')
    if (!res.exists()) return
    resDirs << res
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.text
        def mended = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                .replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
                .replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
        if (f.parentFile.name.startsWith('layout')) mended = mended.replace('"@id/', '"@+id/')
        if (mended != text) f.text = mended
    }
}

def rDir = new File(project.properties['r.dir'])
rDir.mkdirs()
def aapt = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
            '-M', "$base/src/main/AndroidManifest.xml",
            '-I', '/usr/share/android-framework-res/framework-res.apk',
            '-S', "$base/src/main/res"] + resDirs.collectMany { ['-S', it.path] } +
        ['--extra-packages', packages.unique().join(':'), '-J', rDir.path, '-F', project.properties['resources.apk']]
def proc = aapt.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException('aapt failed:\n' + err)
