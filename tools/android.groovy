// Runs at generate-sources (gmavenplus-plugin, see pom.xml). Maven resolves the AARs but puts none on a class
// path, and Android resources need aapt. This script:
//  1. copies each AAR's classes.jar (and libs/*.jar) entries into target/classes;
//  2. copies each AAR's res/ for aapt 1 (<id name/> rewritten, android:lStar and res/*-v3? left out);
//  3. runs Debian's aapt over src/main/res and those, writing target/android/resources.ap_ and the libraries'
//     R classes (the app's own R is the committed src/main/java/.../R.java);
//  4. writes Robolectric's com/android/tools/test_config.properties into target/test-classes;
//  5. adds stubs/ (the backend stand-in and the device stand-ins) to the test sources, and makes the stand-in's
//     TLS key store (target/stub-tls.p12, self-signed for the hosts in stubs/hosts), which the tests trust.
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

File base = project.basedir
File target = new File(project.build.directory)
File classes = new File(project.build.outputDirectory)
File android = new File(target, 'android')
File libres = new File(android, 'libres')
File gen = new File(android, 'gen')
def aars = project.artifacts.findAll { it.type == 'aar' }.sort { it.id }

File stamp = new File(target, 'aar.stamp')
String sig = aars.collect { it.id + ' ' + it.file.length() }.join('\n')
def packages = []
if (!(stamp.isFile() && stamp.text == sig && classes.isDirectory() && libres.isDirectory())) {
    libres.deleteDir()
    def skip = ~/(?i)META-INF\/(MANIFEST\.MF|[^\/]+\.(SF|RSA|DSA)|versions\/.*)|module-info\.class/
    aars.each { a ->
        new ZipFile(a.file).withCloseable { aar ->
            aar.entries().each { e ->
                if (e.name == 'classes.jar' || e.name ==~ /libs\/[^\/]+\.jar/) {
                    new ZipInputStream(aar.getInputStream(e)).withCloseable { zin ->
                        for (def je = zin.nextEntry; je != null; je = zin.nextEntry) {
                            if (je.directory || je.name ==~ skip) continue
                            File f = new File(classes, je.name)
                            f.parentFile.mkdirs()
                            Files.copy(zin, f.toPath(), StandardCopyOption.REPLACE_EXISTING)
                        }
                    }
                } else if (e.name == 'AndroidManifest.xml') {
                    def pkg = (aar.getInputStream(e).text =~ /package="([^"]+)"/)
                    if (pkg.find()) new File(libres, a.artifactId + '/package').with { parentFile.mkdirs(); text = pkg.group(1) }
                } else if (e.name.startsWith('res/') && !e.directory && !(e.name ==~ /res\/[^\/]*-v3\d[^\/]*\/.*/)) {
                    File f = new File(libres, a.artifactId + '/' + e.name)
                    f.parentFile.mkdirs()
                    if (e.name.endsWith('.xml')) {
                        f.text = aar.getInputStream(e).getText('UTF-8')
                            .readLines().findAll { !it.contains('<attr name="android:lStar"') }.join('\n')
                            .replaceAll(/<id name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')
                            .replaceAll(/\s+android:lStar="[^"]*"/, '')
                    } else {
                        Files.copy(aar.getInputStream(e), f.toPath(), StandardCopyOption.REPLACE_EXISTING)
                    }
                }
            }
        }
    }
    stamp.text = sig
}
def libs = (libres.listFiles() ?: []).findAll { new File(it, 'package').isFile() }.sort { it.name }
packages = libs.collect { new File(it, 'package').text }.unique()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path, '-S', new File(base, 'src/main/res').path]
libs.findAll { new File(it, 'res').isDirectory() }.each { cmd += ['-S', new File(it, 'res').path] }
gen.deleteDir(); gen.mkdirs()
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '--extra-packages', packages.join(':'),
        '-F', new File(android, 'resources.ap_').path, '-J', gen.path]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + err)
new File(gen, 'net/lorvidor/app/R.java').delete()
project.addCompileSourceRoot(gen.path)

File config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
        "android_resource_apk=${new File(android, 'resources.ap_').path}\nandroid_custom_package=net.lorvidor.app\n"
File stubs = new File(base, 'stubs')
if (stubs.isDirectory()) project.addTestCompileSourceRoot(stubs.path)
File tls = new File(target, 'stub-tls.p12')
if (!tls.isFile()) {
    def names = new File(stubs, 'hosts').readLines().collectMany { it.trim().split(/\s+/).drop(1) as List }
    def keytool = [System.getProperty('java.home') + '/bin/keytool', '-genkeypair', '-alias', 'stub', '-keyalg', 'RSA',
                   '-keysize', '2048', '-validity', '3650', '-dname', 'CN=' + names[0], '-ext',
                   'SAN=' + names.collect { 'dns:' + it }.join(','), '-storetype', 'PKCS12', '-keystore', tls.path,
                   '-storepass', 'changeit'].execute()
    keytool.waitForProcessOutput(System.out, System.err)
    if (keytool.exitValue() != 0) throw new RuntimeException('keytool failed')
}
log.info("${aars.size()} AARs on the class path; aapt: ${libs.size()} library res folders")
