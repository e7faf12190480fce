#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin at generate-sources).

1. Links src/main/java into target/src-build, less the files of the pom's pending list.
2. Unpacks the AARs that maven-dependency-plugin listed: classes onto the class paths
   (target/classes, test-only AARs into target/test-classes), res/ into target/aar/N/res,
   rewritten where Debian's aapt (Android 10) can't read newer forms.
3. Builds a tiny "android" package with the framework names of API 30+ that aapt's
   framework-res.apk (API 29) lacks, with their real ids from android-all.
4. Links the resources with aapt: com.lb.lwp_plus.R, each library's R, resources.ap_.
5. Writes com/android/tools/test_config.properties so that Robolectric loads them.
Usage: prepare.py BASEDIR LOCAL_REPO [PENDING...]
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.abspath(sys.argv[1])
REPO = sys.argv[2]
PENDING = set(" ".join(sys.argv[3:]).split())
T = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_ALL = os.path.join(REPO, "org/robolectric/android-all/15-robolectric-14663667-2",
                           "android-all-15-robolectric-14663667-2.jar")
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")


def run(*cmd, **kw):
    r = subprocess.run(cmd, stdin=subprocess.DEVNULL, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))
    return r.stdout


def link_sources():
    src = os.path.join(BASE, "src/main/java")
    out = os.path.join(T, "src-build")
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel in PENDING:
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.join(root, f), dst)
    os.makedirs(out, exist_ok=True)


def read_list(name):
    path = os.path.join(T, name)
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p]


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for n in z.namelist():
            if n.endswith("/") or n == "META-INF/MANIFEST.MF" or n.endswith("module-info.class"):
                continue
            if re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n):
                continue
            p = os.path.join(dest, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, "wb") as f:
                f.write(z.read(n))


def fix_values(text):
    """Forms of newer AAPT2 values files that aapt v1 refuses."""
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+name=\"(android:[^\"]+)\"", r'<attr name="\1"', text)
    text = re.sub(r"<attr\s+name=\"(android:[^\"]+)\"\s+format=\"[^\"]*\"", r'<attr name="\1"', text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\">([-\d.]+%p?)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def unpack_aars():
    main = read_list("aar-main.txt")
    test = [a for a in read_list("aar-test.txt") if a not in main]
    stamp = hashlib.sha1(("\n".join(main + ["--"] + test) + open(__file__).read()).encode()).hexdigest()
    stamp_file = os.path.join(T, "aar", "stamp")
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
        return sorted(os.path.join(T, "aar", d) for d in os.listdir(os.path.join(T, "aar")) if d.isdigit())
    shutil.rmtree(os.path.join(T, "aar"), ignore_errors=True)
    dirs = []
    macros = {}
    for i, aar in enumerate(main + test):
        is_main = i < len(main)
        d = os.path.join(T, "aar", "%03d" % i)
        os.makedirs(d)
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            classes_dest = os.path.join(T, "classes" if is_main else "test-classes")
            for n in names:
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    unpack_jar(z.read(n), classes_dest)
            if not is_main:
                continue
            open(os.path.join(d, "name"), "w").write(os.path.basename(aar))
            if "AndroidManifest.xml" in names:
                m = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode())
                open(os.path.join(d, "package"), "w").write(m.group(1) if m else "")
            if "R.txt" in names:
                open(os.path.join(d, "R.txt"), "wb").write(z.read("R.txt"))
            for n in names:
                if n.startswith("res/") and not n.endswith("/"):
                    p = os.path.join(d, n)
                    os.makedirs(os.path.dirname(p), exist_ok=True)
                    data = z.read(n)
                    if n.startswith("res/values") and n.endswith(".xml"):
                        text = fix_values(data.decode("utf-8"))
                        for mname, mval in re.findall(r"<macro\s+name=\"([^\"]+)\">([^<]*)</macro>", text):
                            macros[mname] = mval
                        text = re.sub(r"\s*<macro\s+name=\"[^\"]+\">[^<]*</macro>", "", text)
                        data = text.encode("utf-8")
                    open(p, "wb").write(data)
        dirs.append(d)
    # @macro/x references take the macro's value; ids used before their @+id get declared.
    ids = set()
    for d in dirs:
        for root, _, files in os.walk(os.path.join(d, "res")):
            for f in files:
                if not f.endswith(".xml"):
                    continue
                p = os.path.join(root, f)
                text = open(p, encoding="utf-8").read()
                new = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
                if new != text:
                    open(p, "w", encoding="utf-8").write(new)
                if "/layout" in root:
                    ids.update(re.findall(r"(?<![\w:])@\+?id/([\w.]+)", new))
    extra = os.path.join(T, "aar", "ids", "res", "values")
    os.makedirs(extra)
    with open(os.path.join(extra, "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids))
                + "</resources>\n")
    open(stamp_file, "w").write(stamp)
    return dirs


def framework_extras(res_dirs):
    """The 'android' names that the resources use and framework-res.apk (API 29) lacks."""
    out = os.path.join(T, "android-extra")
    apk = os.path.join(out, "extra.apk")
    if os.path.exists(apk):
        return apk
    have = set()
    for line in run("aapt", "dump", "resources", FRAMEWORK).splitlines():
        m = re.search(r"spec resource 0x[0-9a-f]+ android:(\w+)/(\w+)", line)
        if m:
            have.add((m.group(1), m.group(2)))
    used = set()
    for d in res_dirs:
        for root, _, files in os.walk(d):
            for f in files:
                if f.endswith(".xml"):
                    text = open(os.path.join(root, f), encoding="utf-8").read()
                    used.update(("attr", n) for n in re.findall(r"\"android:(\w+)\"", text))
                    used.update(re.findall(r"@android:(\w+)/(\w+)", text))
                    used.update(("attr", n) for n in re.findall(r"\?android:(?:attr/)?(\w+)", text))
    missing = sorted(u for u in used if u not in have)
    ids = {}
    for kind in sorted({k for k, _ in missing}):
        text = run("javap", "-constants", "-cp", ANDROID_ALL, "android.R$" + kind)
        for name, value in re.findall(r"int (\w+) = (-?\d+);", text):
            ids[(kind, name)] = int(value) & 0xffffffff
    missing = [m for m in missing if m in ids]
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(os.path.join(out, "res", "values"))
    values, public = [], []
    for kind, name in missing:
        if kind == "attr":
            values.append('<attr name="%s" format="%s"/>' % (
                name, "float" if name == "lStar" else "reference|color|dimension|float|integer|boolean|string"))
        elif kind == "color":
            values.append('<color name="%s">#ff808080</color>' % name)
        elif kind == "dimen":
            values.append('<dimen name="%s">0dp</dimen>' % name)
        else:
            values.append('<item type="%s" name="%s"/>' % (kind, name)) if kind == "id" else None
        public.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[(kind, name)]))
    with open(os.path.join(out, "res", "values", "values.xml"), "w") as f:
        f.write("<resources>\n" + "\n".join(v for v in values if v) + "\n</resources>\n")
    with open(os.path.join(out, "res", "values", "public.xml"), "w") as f:
        f.write("<resources>\n" + "\n".join(public) + "\n</resources>\n")
    with open(os.path.join(out, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run("aapt", "package", "-f", "-x", "-M", os.path.join(out, "AndroidManifest.xml"),
        "-S", os.path.join(out, "res"), "-I", FRAMEWORK, "-F", apk)
    return apk


def link_resources(aars):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    app_res = os.path.join(BASE, "src/main/res")
    res = [app_res] + [os.path.join(d, "res") for d in aars if os.path.isdir(os.path.join(d, "res"))]
    res.append(os.path.join(T, "aar", "ids", "res"))
    extra = framework_extras(res)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST,
           "-I", FRAMEWORK, "-I", extra, "-J", gen, "--output-text-symbols", T,
           "-F", os.path.join(T, "resources.ap_")]
    for r in res:
        cmd += ["-S", r]
    run(*cmd)
    # Each library's R: the app's symbols that the library lists.
    symbols = {}
    for line in open(os.path.join(T, "R.txt")):
        parts = line.split(" ", 3)
        symbols[(parts[1], parts[2])] = line.rstrip("\n")
    by_package = {}
    for d in aars:
        p = os.path.join(d, "package")
        if not os.path.exists(os.path.join(d, "R.txt")) or not os.path.exists(p):
            continue
        package = open(p).read().strip()
        if not package or package == "com.lb.lwp_plus":
            continue
        keys = by_package.setdefault(package, set())
        for line in open(os.path.join(d, "R.txt")):
            parts = line.split(" ", 3)
            if len(parts) >= 3 and (parts[1], parts[2]) in symbols:
                keys.add((parts[1], parts[2]))
    for package, keys in by_package.items():
        types = {}
        for kind, name in sorted(keys):
            line = symbols[(kind, name)]
            jtype, _, _, value = line.split(" ", 3)
            types.setdefault(kind, []).append("    public static %s %s = %s;" % (
                jtype, name, value if jtype == "int" else "{" + value.strip()[1:-1] + "}"))
        body = "".join("  public static final class %s {\n%s\n  }\n" % (k, "\n".join(v))
                       for k, v in sorted(types.items()))
        path = os.path.join(gen, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.lb.lwp_plus\n"
                % (MANIFEST, os.path.join(T, "resources.ap_")))


link_sources()
aars = unpack_aars()
link_resources(aars)
test_config()
