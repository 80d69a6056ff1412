#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies put the AARs
in target/aars/<scope>/. It
 1. unzips each AAR's classes (classes.jar, libs/*.jar) into target/classes (compile/runtime scope)
    or target/test-classes (test scope);
 2. copies each AAR's res/ to target/aar-res/<aar> with two fixes for aapt v1 (aapt2's <id name=..>,
    android:lStar of API 31) and its assets to target/assets;
 3. merges the AARs' manifest entries into the app's manifest (target/AndroidManifest.xml);
 4. runs aapt: R classes (app and each AAR package with resources) into target/generated-sources/r and
    the resource APK target/resources.ap_; writes Robolectric's com/android/tools/test_config.properties;
 5. links the sources to compile (src.includes minus src.excludes, see pom.xml) and R into target/src-main.
Usage: prepare_android.py "<include globs>" "<exclude globs>"
"""
import fnmatch, hashlib, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, "target")
SRC = os.path.join(BASE, "src/main/java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
A = "{http://schemas.android.com/apk/res/android}"
TOOLS = "{http://schemas.android.com/tools}"
ET.register_namespace("android", A[1:-1])
ET.register_namespace("tools", TOOLS[1:-1])


def aars():
    """[(scope, name, path)] in a stable order, test scope last."""
    out = []
    for scope in ("compile", "runtime", "test"):
        d = os.path.join(T, "aars", scope)
        out += [(scope, f[:-4], os.path.join(d, f)) for f in sorted(os.listdir(d)) if f.endswith(".aar")] \
            if os.path.isdir(d) else []
    return out


def unzip(src, dest):
    with zipfile.ZipFile(src) as z:
        z.extractall(dest)


def extract(scope, name, path):
    """-> folder holding the unpacked AAR; its classes unpacked once into the output folder."""
    d = os.path.join(T, "aar", name)
    if not os.path.exists(d + "/.done"):
        shutil.rmtree(d, ignore_errors=True)
        unzip(path, d)
        open(d + "/.done", "w").close()
    dest = os.path.join(T, "test-classes" if scope == "test" else "classes")
    stamp = os.path.join(dest, "META-INF/aars", name)
    if not os.path.exists(stamp):
        jars = [os.path.join(d, "classes.jar")] + [os.path.join(d, "libs", j) for j in
                                                  sorted(os.listdir(d + "/libs")) if j.endswith(".jar")] \
            if os.path.isdir(d + "/libs") else [os.path.join(d, "classes.jar")]
        for j in jars:
            if os.path.exists(j):
                unzip(j, dest)
        os.makedirs(os.path.dirname(stamp), exist_ok=True)
        open(stamp, "w").close()
    return d


def fix_res(src, dest):
    if os.path.exists(dest + ".done"):
        return
    shutil.rmtree(dest, ignore_errors=True)
    shutil.copytree(src, dest)
    for root, _, files in os.walk(dest):
        if os.path.basename(root).startswith("values"):
            for f in files:
                p = os.path.join(root, f)
                s = open(p, encoding="utf-8").read()
                s2 = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s2 = re.sub(r'<attr name="android:lStar"\s*/>|<item name="android:lStar">[^<]*</item>', "", s2)
                if s2 != s:
                    open(p, "w", encoding="utf-8").write(s2)
    open(dest + ".done", "w").close()


def merge_manifest(app_pkg, libs):
    """Adds the libraries' permissions and components to the app manifest, as the manifest merger does."""
    tree = ET.parse(os.path.join(BASE, "src/main/AndroidManifest.xml"))
    root, app = tree.getroot(), tree.getroot().find("application")
    names = lambda parent, tag: {e.get(A + "name"): e for e in parent.findall(tag)}
    for lib in libs:
        text = open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8").read()
        lroot = ET.fromstring(text.replace("${applicationId}", app_pkg))
        lpkg = lroot.get("package")
        for e in lroot.iter():
            for k in [k for k in e.attrib if k.startswith(TOOLS)]:
                del e.attrib[k]
        for tag in ("permission", "uses-permission"):
            have = names(root, tag)
            for e in lroot.findall(tag):
                if e.get(A + "name") not in have:
                    root.insert(list(root).index(app), e)
        lapp = lroot.find("application")
        for e in (list(lapp) if lapp is not None else []):
            if e.tag not in ("activity", "activity-alias", "service", "receiver", "provider"):
                continue
            n = e.get(A + "name")
            if n.startswith("."):
                e.set(A + "name", lpkg + n)
            old = names(app, e.tag).get(e.get(A + "name"))
            if old is None:
                app.append(e)
            else:  # e.g. androidx.startup's InitializationProvider: merge the meta-data
                have = names(old, "meta-data")
                old.extend(m for m in e.findall("meta-data") if m.get(A + "name") not in have)
    # Robolectric never reports a hardware frame commit: with software drawing (and the surefire
    # property robolectric.useRealDrawTraversals) Compose's captureToImage() works
    app.set(A + "hardwareAccelerated", "false")
    out = os.path.join(T, "AndroidManifest.xml")
    tree.write(out, encoding="utf-8", xml_declaration=True)
    return out


def link_sources(includes, excludes):
    out = os.path.join(T, "src-main")
    shutil.rmtree(out, ignore_errors=True)
    srcs = []
    for root, _, files in os.walk(SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), SRC)
            if any(fnmatch.fnmatch(rel, g) for g in includes) and not any(fnmatch.fnmatch(rel, g) for g in excludes):
                srcs.append((os.path.join(root, f), rel))
    rdir = os.path.join(T, "generated-sources/r")
    for root, _, files in os.walk(rdir):
        srcs += [(os.path.join(root, f), os.path.relpath(os.path.join(root, f), rdir)) for f in files]
    for path, rel in srcs:
        os.makedirs(os.path.dirname(os.path.join(out, rel)), exist_ok=True)
        os.symlink(path, os.path.join(out, rel))
    print(f"prepare_android: {len(srcs)} source files linked into target/src-main")


def main():
    includes, excludes = (sys.argv[i].split() if len(sys.argv) > i else [] for i in (1, 2))
    app_pkg = ET.parse(os.path.join(BASE, "src/main/AndroidManifest.xml")).getroot().get("package")
    res_dirs, packages, libs, assets = [os.path.join(BASE, "src/main/res")], [], [], []
    for scope, name, path in aars():
        d = extract(scope, name, path)
        libs.append(d)
        if os.path.isdir(d + "/res") and os.listdir(d + "/res"):
            fix_res(d + "/res", os.path.join(T, "aar-res", name))
            res_dirs.append(os.path.join(T, "aar-res", name))
        if os.path.isdir(d + "/assets"):
            assets.append(d + "/assets")
        pkg = ET.parse(d + "/AndroidManifest.xml").getroot().get("package")
        if os.path.exists(d + "/R.txt") and os.path.getsize(d + "/R.txt") and pkg not in packages + [app_pkg]:
            packages.append(pkg)
    manifest = merge_manifest(app_pkg, libs)
    asset_dir = os.path.join(T, "assets")
    for a in assets + [os.path.join(BASE, "src/main/assets")]:
        if os.path.isdir(a):
            shutil.copytree(a, asset_dir, dirs_exist_ok=True)
    # aapt only when its inputs changed
    sig = hashlib.sha1(open(manifest, "rb").read() + " ".join(res_dirs + packages).encode())
    for root, _, files in os.walk(res_dirs[0]):
        for f in sorted(files):
            sig.update(f"{root}/{f}:{os.path.getmtime(os.path.join(root, f))}".encode())
    apk, sig_file = os.path.join(T, "resources.ap_"), os.path.join(T, "aapt.sig")
    if not (os.path.exists(apk) and os.path.exists(sig_file) and open(sig_file).read() == sig.hexdigest()):
        rdir = os.path.join(T, "generated-sources/r")
        shutil.rmtree(rdir, ignore_errors=True)
        os.makedirs(rdir)
        cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "-J", rdir,
               "-M", manifest, "-I", FRAMEWORK, "-F", apk, "--extra-packages", ":".join(packages)]
        cmd += ["-A", asset_dir] if os.path.isdir(asset_dir) else []
        for r in res_dirs:
            cmd += ["-S", r]
        subprocess.run(cmd, check=True)
        open(sig_file, "w").write(sig.hexdigest())
    cfg = os.path.join(T, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(cfg), exist_ok=True)
    with open(cfg, "w") as f:
        f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n"
                f"android_merged_assets={asset_dir}\nandroid_custom_package={app_pkg}\n")
    link_sources(includes, excludes)


if __name__ == "__main__":
    main()
