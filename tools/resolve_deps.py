#!/usr/bin/env python3
"""Resolve the AndroidX/Maven Central dependency graph as Gradle would, and write it into pom.xml.

Maven cannot resolve androidx POMs itself (hard ranges clash, AARs declared as jars, Kotlin
multiplatform roots). This walks the POMs (fetched through `mvn dependency:get` into ~/.m2):
highest version wins, `[x]` means x, a KMP root becomes its `-android` (or `-jvm`) artifact,
families are aligned, and one flat pinned list (type = the POM's packaging, exclusions *:*) replaces
the blocks between `<!-- BEGIN resolved -->`/`<!-- END resolved -->` (main) and
`<!-- BEGIN resolved-test -->`/`<!-- END resolved-test -->` (test) in pom.xml.
Usage: python3 tools/resolve_deps.py    (edit ROOTS/TEST_ROOTS/FAMILIES below, then rerun)
"""
import os, re, subprocess, sys
import xml.etree.ElementTree as ET
from concurrent.futures import ThreadPoolExecutor

KOTLIN, COROUTINES, COMPOSE, LIFECYCLE = "2.2.21", "1.10.2", "1.7.8", "2.8.7"
ROOTS = [
    "androidx.activity:activity-compose:1.9.3",
    "androidx.core:core-ktx:1.13.1",
    "androidx.compose.material3:material3-android:1.3.1",
    f"androidx.compose.material:material-icons-extended-android:{COMPOSE}",
    f"androidx.compose.ui:ui-android:{COMPOSE}",
    f"androidx.compose.foundation:foundation-android:{COMPOSE}",
    f"androidx.lifecycle:lifecycle-viewmodel-compose-android:{LIFECYCLE}",
    f"androidx.lifecycle:lifecycle-runtime-compose-android:{LIFECYCLE}",
    "androidx.media3:media3-exoplayer:1.5.1",
    "androidx.media3:media3-session:1.5.1",
    f"org.jetbrains.kotlinx:kotlinx-coroutines-android:{COROUTINES}",
    f"org.jetbrains.kotlin:kotlin-stdlib:{KOTLIN}",
]
TEST_ROOTS = [
    "junit:junit:4.13.2",
    "org.robolectric:robolectric:4.18.1",
    f"androidx.compose.ui:ui-test-junit4-android:{COMPOSE}",
    f"androidx.compose.ui:ui-test-manifest:{COMPOSE}",
    "androidx.test:core:1.6.1",
    "androidx.test.ext:junit:1.2.1",
    f"org.jetbrains.kotlinx:kotlinx-coroutines-test:{COROUTINES}",
]
# (groupId regex, artifactId regex, version): every match is pinned to that version if it exists
FAMILIES = [
    (r"androidx\.compose\.(ui|foundation|animation|runtime|material)$", r".*", COMPOSE),
    (r"androidx\.lifecycle$", r".*", LIFECYCLE),
    (r"androidx\.collection$", r".*", "1.4.4"),
    (r"androidx\.media3$", r".*", "1.5.1"),
    (r"org\.jetbrains\.kotlin$", r"kotlin-stdlib.*", KOTLIN),
    (r"org\.jetbrains\.kotlinx$", r"kotlinx-coroutines-.*", COROUTINES),
    (r"org\.robolectric$", r"nativeruntime-dist-compat", "1.0.19"),
]

REPO = os.path.expanduser("~/.m2/repository")
POM_DIR = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def vkey(v):
    key = []
    for t in re.findall(r"\d+|[A-Za-z]+", v):
        key.append((2, int(t)) if t.isdigit() else
                   (0 if t.lower() in ("alpha", "beta", "rc", "dev", "snapshot", "m", "eap") else 1, t.lower()))
    return key + [(1, "")]


def pom_path(g, a, v):
    return f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"


def fetch(gav):
    g, a, v = gav
    if not os.path.exists(pom_path(g, a, v)):
        subprocess.run(["mvn", "-q", "-B", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom",
                        "-Dtransitive=false"], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    return os.path.exists(pom_path(g, a, v))


def prefetch(gavs):
    with ThreadPoolExecutor(4) as ex:
        list(ex.map(fetch, set(gavs)))


def strip(e):
    for x in e.iter():
        x.tag = x.tag.split("}")[-1]
    return e


_poms = {}


def pom(g, a, v):
    """-> dict(packaging, props, mgmt{(g,a):v}, deps[(g,a,v)]) or None if it does not exist."""
    if (g, a, v) in _poms:
        return _poms[(g, a, v)]
    res = None
    if fetch((g, a, v)):
        root = strip(ET.parse(pom_path(g, a, v)).getroot())
        props, mgmt = {}, {}
        par = root.find("parent")
        if par is not None:
            pp = pom(par.findtext("groupId"), par.findtext("artifactId"), par.findtext("version"))
            if pp:
                props.update(pp["props"]); mgmt.update(pp["mgmt"])
            props["project.parent.version"] = par.findtext("version")
        props.update({"project.version": v, "project.groupId": g, "version": v})
        for p in root.findall("properties/*"):
            props[p.tag] = (p.text or "").strip()
        sub = lambda s: re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), (s or "").strip())
        for d in root.findall("dependencyManagement/dependencies/dependency"):
            dg, da, dv = sub(d.findtext("groupId")), sub(d.findtext("artifactId")), sub(d.findtext("version"))
            if d.findtext("scope") == "import":
                bom = pom(dg, da, dv)
                if bom:
                    mgmt.update(bom["mgmt"])
            else:
                mgmt[(dg, da)] = dv
        deps = []
        for d in root.findall("dependencies/dependency"):
            if d.findtext("scope", "compile") not in ("compile", "runtime") or d.findtext("optional") == "true":
                continue
            dg, da = sub(d.findtext("groupId")), sub(d.findtext("artifactId"))
            dv = sub(d.findtext("version")) or mgmt.get((dg, da))
            m = re.fullmatch(r"[\[(]([^,\])]*)[,\])].*", dv or "")
            deps.append((dg, da, m.group(1) if m else dv))
        # a Kotlin-multiplatform root depends on its own -android/-jvm artifact: publish nothing itself
        kmp = any(dg == g and da in (a + "-android", a + "-jvm") for dg, da, _ in deps)
        pkg = "pom" if kmp else root.findtext("packaging", "jar")
        res = dict(packaging={"bundle": "jar"}.get(pkg, pkg), props=props, mgmt=mgmt, deps=deps)
    _poms[(g, a, v)] = res
    return res


def resolve(roots):
    wanted, walked = {}, set()
    family = {}

    def pick(g, a):
        if (g, a) not in family:
            family[(g, a)] = next((fv for gr, ar, fv in FAMILIES if re.match(gr, g) and re.fullmatch(ar, a)
                                   and pom(g, a, fv)), None)
        return family[(g, a)] or max(wanted[(g, a)], key=vkey)

    queue = [tuple(r.split(":")) for r in roots]
    while queue:
        queue = [(g, a, v) for g, a, v in queue if v]
        prefetch(queue)
        nxt = []
        for g, a, v in queue:
            if pom(g, a, v) is None and (g, a) not in wanted:
                sys.exit(f"no such artifact: {g}:{a}:{v}")
            if pom(g, a, v):
                wanted.setdefault((g, a), set()).add(v)
            cv = pick(g, a)
            if (g, a, cv) not in walked:
                walked.add((g, a, cv))
                nxt += pom(g, a, cv)["deps"]
        queue = nxt
    # final graph: only what the chosen versions still reach
    out, seen, stack = {}, set(), [tuple(r.split(":")[:2]) for r in roots]
    while stack:
        g, a = stack.pop()
        if (g, a) in seen:
            continue
        seen.add((g, a))
        v = pick(g, a)
        p = pom(g, a, v)
        if p["packaging"] != "pom":
            out[(g, a)] = (v, p["packaging"])
        stack += [(dg, da) for dg, da, dv in p["deps"] if dv]
    return out


def block(deps, scope):
    ind = " " * 4
    lines = []
    for (g, a), (v, t) in sorted(deps.items()):
        lines.append(f"{ind}<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                     f"<type>{t}</type>{'<scope>test</scope>' if scope == 'test' else ''}"
                     "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
                     "</dependency>")
    return "\n".join(lines)


def main():
    # one graph for main + test (as Gradle's test runtime classpath): main keeps what its roots reach
    alone, both = resolve(ROOTS), resolve(ROOTS + TEST_ROOTS)
    main_deps = {ga: both[ga] for ga in alone if ga in both}
    test_deps = {ga: vt for ga, vt in both.items() if ga not in alone}
    for ga in alone:
        if alone[ga] != both.get(ga):
            print(f"note: test dependencies move {':'.join(ga)} {alone[ga][0]} -> {both.get(ga, ('gone',))[0]}")
    path = os.path.join(POM_DIR, "pom.xml")
    text = open(path).read()
    for tag, deps, scope in (("resolved", main_deps, "compile"), ("resolved-test", test_deps, "test")):
        text, n = re.subn(rf"(<!-- BEGIN {tag} -->).*?\n(\s*<!-- END {tag} -->)",
                          lambda m: m.group(1) + "\n" + block(deps, scope) + "\n" + m.group(2), text, flags=re.S)
        if n != 1:
            sys.exit(f"pom.xml: marker block '{tag}' not found")
    open(path, "w").write(text)
    print(f"{len(main_deps)} main, {len(test_deps)} test artifacts written to pom.xml")


if __name__ == "__main__":
    main()
