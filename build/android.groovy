// Does the Android Gradle plugin's part of the build for Maven: unpacks each AAR dependency and puts its
// classes.jar on the class path, compiles the app's and the AARs' resources with Debian's aapt (R classes of
// the libraries, resources.ap_ for Robolectric), writes the app's BuildConfig, adds stubs/ as a source root, and
// re-shades Realm's Kotlin compiler plugin for the plain (non-embeddable) compiler that kotlin-maven-plugin uses.
import groovy.xml.XmlSlurper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

def base = project.basedir
def out = new File(project.build.directory)
def aars = new File(out, 'aars')

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}

// Debian's aapt (API 29) knows neither <id name=""/> in values nor the API 31 attribute lStar.
def fixRes = { File res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def t = f.getText('UTF-8')
        def n = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                 .replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
                 .replaceAll(/\s*<item name="android:lStar">[^<]*<\/item>/, '')
                 .replaceAll(/\s+android:lStar="[^"]*"/, '')
        if (n != t) f.setText(n, 'UTF-8')
    }
}

def jarHandler = new DefaultArtifactHandler('aar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
jarHandler.language = 'java'
def resDirs = []
def packages = new LinkedHashSet()
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aars, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        unzip(a.file, dir)
        if (new File(dir, 'res').exists()) fixRes(new File(dir, 'res'))
    }
    def jar = new File(dir, 'classes.jar')
    if (jar.exists()) {
        a.file = jar
        a.artifactHandler = jarHandler
    }
    if (new File(dir, 'res').exists()) resDirs << new File(dir, 'res')
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0) {
        packages << new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    }
}

def rgen = new File(out, 'generated-sources/r')
rgen.mkdirs()
def apk = new File(out, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', "$base/src/main/AndroidManifest.xml", '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-A', "$base/src/main/assets", '-J', rgen.path, '-F', apk.path, '-S', "$base/src/main/res"]
resDirs.each { cmd += ['-S', it.path] }
packages.remove('com.garbelio.hantaiphone')
if (packages) cmd += ['--extra-packages', packages.join(':')]
def p = cmd.execute()
def err = new StringBuffer()
p.consumeProcessErrorStream(err)
p.inputStream.text
if (p.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")
// The committed R.java is the app's R class; aapt's copy of it is dropped.
new File(rgen, 'com/garbelio/hantaiphone/R.java').delete()
// The app's BuildConfig, as the Android Gradle plugin writes it, with the manifest's version.
def manifest = new XmlSlurper(false, false).parse(new File(base, 'src/main/AndroidManifest.xml'))
new File(rgen, 'com/garbelio/hantaiphone/BuildConfig.java').text = """package com.garbelio.hantaiphone;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garbelio.hantaiphone";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = ${manifest.'@android:versionCode'};
  public static final String VERSION_NAME = "${manifest.'@android:versionName'}";
}
"""
project.addCompileSourceRoot(rgen.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)

// Robolectric's binary resource mode reads this from the test class path.
def cfg = new File(out, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_merged_assets=$base/src/main/assets
android_custom_package=com.garbelio.hantaiphone
"""

// Dagger's pass must run again each build, or a stale component is kept.
new File(out, 'classes/com/garbelio/hantaiphone/di').listFiles()?.findAll {
    it.name.startsWith('MainApplication_HiltComponents') || it.name.startsWith('DaggerMainApplication')
}?.each { it.delete() }

// Kotlin compiler plugins: Compose as it is, Realm re-shaded from the embeddable compiler's packages.
def plugins = new File(out, 'kotlin-plugins')
plugins.mkdirs()
def compose = pluginArtifacts.find { it.artifactId == 'kotlin-compose-compiler-plugin' }.file
new File(plugins, 'compose.jar').bytes = compose.bytes
def realmJar = new File(plugins, 'realm.jar')
if (!realmJar.exists()) {
    def realm = pluginArtifacts.find { it.groupId == 'io.realm.kotlin' && it.artifactId == 'plugin-compiler' }.file
    def from = 'org/jetbrains/kotlin/com/intellij/'
    def remapper = new Remapper() {
        String map(String name) { name.startsWith(from) ? 'com/intellij/' + name.substring(from.length()) : name }
        Object mapValue(Object v) {
            v instanceof String && v.startsWith('org.jetbrains.kotlin.com.intellij.') ?
                'com.intellij.' + v.substring(34) : super.mapValue(v)
        }
    }
    new ZipOutputStream(realmJar.newOutputStream()).withCloseable { zo ->
        new ZipFile(realm).withCloseable { z ->
            z.entries().each { ZipEntry e ->
                if (e.directory) return
                byte[] data = z.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def w = new ClassWriter(0)
                    new ClassReader(data).accept(new ClassRemapper(w, remapper), 0)
                    data = w.toByteArray()
                }
                zo.putNextEntry(new ZipEntry(e.name))
                zo.write(data)
                zo.closeEntry()
            }
        }
    }
}
