#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs' classes on the class path,
builds the source tree that is compiled, links the resources with aapt and writes
Robolectric's test_config.properties.

Usage: prepare.py <basedir> <builddir> [<include-also file>|none]
The optional file lists more patterns (same form as build/excluded-sources.txt) that are
compiled although excluded: a part tries its files that way before it removes their lines.
"""
import glob, os, re, shutil, subprocess, sys, zipfile, fnmatch

base, target = sys.argv[1], sys.argv[2]
aar_dir = os.path.join(target, 'aar')
classes = os.path.join(target, 'classes')
aar_res = os.path.join(target, 'aar-res')
framework = '/usr/share/android-framework-res/framework-res.apk'

# 1. AAR classes.jar onto the class path (target/classes), their res/ and packages for aapt.
os.makedirs(classes, exist_ok=True)
packages, res_dirs = [], []
for path in sorted(glob.glob(os.path.join(aar_dir, '*'))):
    name = os.path.basename(path)
    with zipfile.ZipFile(path) as z:
        if name.endswith('.jar'):
            z.extractall(classes, [n for n in z.namelist() if n.endswith('.class')])
            continue
        names = z.namelist()
        if 'classes.jar' in names:
            with z.open('classes.jar') as jar, zipfile.ZipFile(jar) as cj:
                cj.extractall(classes, [n for n in cj.namelist() if n.endswith('.class')])
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if res:
            out = os.path.join(aar_res, name[:-4])
            if not os.path.isdir(out):
                z.extractall(out, res)
                # aapt 1 refuses <id name=".."/> in values: write them as items.
                for xml in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
                    with open(xml, encoding='utf-8') as f:
                        text = f.read()
                    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    # nor a format given again to a framework attribute.
                    fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', fixed)
                    if fixed != text:
                        with open(xml, 'w', encoding='utf-8') as f:
                            f.write(fixed)
            res_dirs.append(os.path.join(out, 'res'))
            if package not in packages:
                packages.append(package)

# 2. The compiled source tree: src/main/java less the patterns in build/excluded-sources.txt.
patterns = []
with open(os.path.join(base, 'build', 'excluded-sources.txt'), encoding='utf-8') as f:
    for line in f:
        line = line.split('#', 1)[0].strip()
        if line:
            patterns.append(line)

also = []
if len(sys.argv) > 3 and sys.argv[3] != 'none':
    with open(sys.argv[3], encoding='utf-8') as f:
        also = [l.split('#', 1)[0].strip() for l in f if l.split('#', 1)[0].strip()]

def matches(rel, pats):
    for p in pats:
        if p.endswith('/'):
            if rel.startswith(p):
                return True
        elif fnmatch.fnmatchcase(rel, p):
            return True
    return False

def excluded(rel):
    return matches(rel, patterns) and not matches(rel, also)

src_root = os.path.join(base, 'src', 'main', 'java')
# stubs/java: small stand-ins for outside code that no registry serves, built with the app.
stub_root = os.path.join(base, 'stubs', 'java')
out_root = os.path.join(target, 'src')
wanted = set()
for root in (src_root, stub_root):
    for dirpath, _, files in os.walk(root):
        for fn in files:
            if not fn.endswith(('.java', '.kt')):
                continue
            rel = os.path.relpath(os.path.join(dirpath, fn), root).replace(os.sep, '/')
            if root == src_root and excluded(rel):
                continue
            wanted.add(rel)
            dst = os.path.join(out_root, rel)
            srcf = os.path.join(dirpath, fn)
            if not os.path.exists(dst) or os.path.getmtime(dst) != os.path.getmtime(srcf):
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy2(srcf, dst)
for dirpath, _, files in os.walk(out_root):
    for fn in files:
        rel = os.path.relpath(os.path.join(dirpath, fn), out_root).replace(os.sep, '/')
        if rel not in wanted:
            os.remove(os.path.join(dirpath, fn))
with open(os.path.join(target, 'compiled-sources.txt'), 'w') as f:
    f.write('\n'.join(sorted(wanted)) + '\n')

# 3. Resources: R.java for the app's package and every AAR's, and the resource APK.
gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
main = os.path.join(base, 'src', 'main')
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(main, 'AndroidManifest.xml'), '-I', framework,
       '-S', os.path.join(main, 'res')]
for r in res_dirs:
    cmd += ['-S', r]
cmd += ['-A', os.path.join(main, 'assets'), '-J', gen, '-F', apk,
        '--extra-packages', ':'.join(packages)]
subprocess.run(cmd, check=True)

# 4. Robolectric reads the manifest, the resource APK and the R package from here.
cfg_dir = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(cfg_dir, exist_ok=True)
manifest_text = open(os.path.join(main, 'AndroidManifest.xml'), encoding='utf-8').read()
app_package = re.search(r'package="([^"]+)"', manifest_text).group(1)
with open(os.path.join(cfg_dir, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % os.path.join(main, 'AndroidManifest.xml'))
    f.write('android_merged_assets=%s\n' % os.path.join(main, 'assets'))
    f.write('android_resource_apk=%s\n' % apk)
    f.write('android_custom_package=%s\n' % app_package)
