#!/usr/bin/env python3
"""Build step for the Maven build: unpacks the AARs that Maven copied, makes their res
readable by aapt 1, runs aapt (app R.java + target/resources.ap_), writes one R class per
library package (its nested classes extend the app's) and Robolectric's
test_config.properties.  Usage: android-res.py <basedir> <target dir>"""
import glob, os, re, shutil, struct, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
PKG = "com.ky.shanbei"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
SKIP_IN_JAR = re.compile(r"^(module-info\.class|META-INF/(versions/|.*\.(SF|RSA|DSA)$|MANIFEST\.MF$))")


# Support-library names in AARs published before AndroidX (SmartRefreshLayout), as Jetifier maps them.
JETIFY = [(b"android/support/annotation/", b"androidx/annotation/"),
          (b"android/support/design/widget/AppBarLayout", b"com/google/android/material/appbar/AppBarLayout"),
          (b"android/support/design/widget/CoordinatorLayout", b"androidx/coordinatorlayout/widget/CoordinatorLayout"),
          (b"android/support/v4/content/ContextCompat", b"androidx/core/content/ContextCompat"),
          (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
          (b"android/support/v4/view/", b"androidx/core/view/"),
          (b"android/support/v4/widget/NestedScrollView", b"androidx/core/widget/NestedScrollView"),
          (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView"),
          (b"android/support/v4/app/Fragment", b"androidx/fragment/app/Fragment")]
CP_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    """Rewrites the support-library class names in a class file's constant pool."""
    if not any(old in data for old, _ in JETIFY):
        return data
    out, i, n = bytearray(data[:10]), 10, struct.unpack(">H", data[8:10])[0]
    k = 1
    while k < n:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            for old, new in JETIFY:
                text = text.replace(old, new)
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            i += 3 + length
        else:
            out += data[i:i + 1 + CP_SIZES[tag]]
            i += 1 + CP_SIZES[tag]
        k += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])


def unpack(kind, classes_dir):
    dirs = []
    for aar in sorted(glob.glob(os.path.join(target, "aar-files", kind, "*.aar"))):
        dest = os.path.join(target, "aars", kind, os.path.basename(aar)[:-4])
        if not os.path.isdir(dest):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            sanitize(os.path.join(dest, "res"))
        jars = [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar"))
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for name in z.namelist():
                        if SKIP_IN_JAR.match(name) or name.endswith("/"):
                            continue
                        data = z.read(name)
                        dest_file = os.path.join(classes_dir, name)
                        os.makedirs(os.path.dirname(dest_file), exist_ok=True)
                        with open(dest_file, "wb") as f:
                            f.write(jetify(data) if name.endswith(".class") else data)
        dirs.append(dest)
    return dirs


def sanitize(res):
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    for f in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(f, encoding="utf-8").read()
        new = text
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
            new = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")', r"\1\2", new)
            new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                         r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(f, "w", encoding="utf-8").write(new)


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
    return m.group(1) if m else None


main_aars = unpack("main", os.path.join(target, "classes"))
unpack("test", os.path.join(target, "test-classes"))

rdir = os.path.join(target, "generated-sources", "r")
libdir = os.path.join(target, "generated-sources", "r-libs")
shutil.rmtree(rdir, ignore_errors=True)
shutil.rmtree(libdir, ignore_errors=True)
os.makedirs(rdir)
assets = os.path.join(base, "src", "main", "assets")
if not os.path.isdir(assets):
    assets = os.path.join(target, "empty-assets")
    os.makedirs(assets, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
       "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
       "-S", os.path.join(base, "src", "main", "res")]
for d in main_aars:
    if os.path.isdir(os.path.join(d, "res")):
        cmd += ["-S", os.path.join(d, "res")]
cmd += ["-A", assets, "-J", rdir, "-F", os.path.join(target, "resources.ap_")]
subprocess.run(cmd, check=True)

app_r = os.path.join(rdir, *PKG.split("."), "R.java")
text = open(app_r, encoding="utf-8").read().replace("public static final class", "public static class")
open(app_r, "w", encoding="utf-8").write(text)
types = re.findall(r"public static class (\w+)", text)
for d in main_aars:
    pkg = os.path.isfile(os.path.join(d, "AndroidManifest.xml")) and package_of(os.path.join(d, "AndroidManifest.xml"))
    if not pkg or pkg == PKG:
        continue
    out = os.path.join(libdir, *pkg.split("."), "R.java")
    if os.path.exists(out):
        continue
    os.makedirs(os.path.dirname(out), exist_ok=True)
    body = "".join(f"  public static final class {t} extends {PKG}.R.{t} {{}}\n" for t in types)
    open(out, "w").write(f"package {pkg};\n\npublic final class R {{\n{body}}}\n")

cfg = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
open(os.path.join(cfg, "test_config.properties"), "w").write(
    f"android_merged_manifest={os.path.abspath(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))}\n"
    f"android_resource_apk={os.path.abspath(os.path.join(target, 'resources.ap_'))}\n"
    f"android_custom_package={PKG}\n")
