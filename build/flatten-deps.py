#!/usr/bin/env python3
"""Writes the flattened Android (AAR) dependency list into pom.xml between the FLAT-DEPS markers.

androidx POMs written by Gradle list AAR-only artifacts without <type>aar</type> and use strict version
ranges that clash, so Maven cannot resolve the tree itself. This walks each root's Gradle module metadata
(or POM), takes the highest version of each module (or the pinned one), and writes every module with its
real type and `exclusions *`. Kotlin, kotlinx and Dagger are managed in pom.xml itself.
Run: python3 build/flatten-deps.py   (needs the Maven repository over HTTPS)
"""
import json, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = "https://repo.maven.apache.org/maven2"
MAIN = ["androidx.activity:activity-compose:1.9.3", "androidx.compose.ui:ui-android:1.7.6",
        "androidx.compose.foundation:foundation-android:1.7.6",
        "androidx.compose.material:material-icons-core-android:1.7.6",
        "androidx.compose.material3:material3-android:1.3.1",
        "androidx.lifecycle:lifecycle-runtime-compose-android:2.9.0",
        "androidx.lifecycle:lifecycle-viewmodel-compose-android:2.9.0",
        "androidx.lifecycle:lifecycle-service:2.9.0",
        "androidx.navigation:navigation-compose-android:2.9.7", "androidx.hilt:hilt-navigation-compose:1.2.0",
        "com.google.dagger:hilt-android:2.56", "androidx.core:core-ktx:1.13.1",
        "androidx.datastore:datastore-preferences-android:1.1.7",
        "com.russhwolf:multiplatform-settings-datastore-android:1.3.0",
        "io.github.raamcosta.compose-destinations:core:2.3.0",
        "ch.acra:acra-http:5.11.4", "ch.acra:acra-core:5.11.4"]
TEST = ["androidx.compose.ui:ui-test-junit4-android:1.7.6", "androidx.compose.ui:ui-test-manifest:1.7.6",
        "androidx.test:core:1.5.0", "androidx.test:monitor:1.6.1"]
PIN = {"androidx.compose.material:material-ripple": "1.7.4", "androidx.compose.material:material-ripple-android": "1.7.4",
       "androidx.compose.material3:material3": "1.3.1", "androidx.compose.material3:material3-android": "1.3.1",
       "androidx.savedstate:savedstate": "1.3.0", "androidx.core:core": "1.13.1", "androidx.test:monitor": "1.6.1",
       "androidx.test:core": "1.5.0"}
PIN_PREFIX = {"androidx.compose.": "1.7.6", "androidx.lifecycle:": "2.9.0", "androidx.activity:": "1.9.3",
              "androidx.navigation:": "2.9.7", "androidx.datastore:": "1.1.7"}
SKIP = re.compile(r"^(org\.jetbrains\.kotlin|org\.jetbrains\.kotlinx|com\.google\.dagger:dagger(:|$)|"
                  r"javax\.inject|com\.google\.dagger:dagger-lint-aar|org\.jetbrains:annotations|junit:|org\.hamcrest|com\.google\.dagger:dagger-lint)")
NS = "{http://maven.apache.org/POM/4.0.0}"
cache = {}


def get(path):
    if path not in cache:
        try:
            cache[path] = urllib.request.urlopen(f"{REPO}/{path}", timeout=60).read()
        except Exception:
            cache[path] = None
    return cache[path]


def base(g, a, v):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}"


def vkey(v):
    return [int(x) if x.isdigit() else -1 for x in re.split(r"[.\-]", v)]


def pinned(ga, v):
    if ga in PIN:
        return PIN[ga]
    for p, pv in PIN_PREFIX.items():
        if ga.startswith(p) and not ga.endswith("-bom") and "compose.material3" not in ga:
            return pv if vkey(v)[:1] == vkey(pv)[:1] else v
    return v


def deps_of(g, a, v):
    """(type, [(group, artifact, version)]) of one module's runtime variant."""
    raw = get(base(g, a, v) + ".module")
    if raw:
        meta = json.loads(raw)
        vs = [x for x in meta.get("variants", []) if x.get("attributes", {}).get("org.gradle.usage") == "java-runtime"
              and "debug" not in x["name"].lower()
              and x.get("attributes", {}).get("org.gradle.category", "library") == "library"]
        pick = ([x for x in vs if x["attributes"].get("org.jetbrains.kotlin.platform.type") == "androidJvm"]
                or [x for x in vs if x["attributes"].get("org.jetbrains.kotlin.platform.type") == "jvm"] or vs)
        if pick:
            var = pick[0]
            if "available-at" in var:
                at = var["available-at"]
                return ("redirect", [(at["group"], at["module"], at["version"])])
            files = var.get("files", [])
            typ = "aar" if files and files[0]["name"].endswith(".aar") else ("jar" if files else "pom")
            return (typ, [(d["group"], d["module"], d["version"].get("strictly") or d["version"].get("requires") or
                           d["version"].get("prefers")) for d in var.get("dependencies", []) if d.get("version")])
    raw = get(base(g, a, v) + ".pom")
    if raw is None:
        sys.exit(f"not served: {g}:{a}:{v}")
    pom = ET.fromstring(raw)
    packaging = (pom.findtext(NS + "packaging") or "jar").strip()
    out = []
    for d in pom.findall(f"{NS}dependencies/{NS}dependency"):
        scope = (d.findtext(NS + "scope") or "compile").strip()
        if scope in ("test", "provided", "system") or (d.findtext(NS + "optional") or "").strip() == "true":
            continue
        ver = (d.findtext(NS + "version") or "").strip().strip("[]").replace("${project.version}", v)
        if ver and "$" not in ver:
            out.append((d.findtext(NS + "groupId").strip(), d.findtext(NS + "artifactId").strip(), ver.split(",")[0]))
    return ("aar" if packaging == "aar" else "jar" if packaging in ("jar", "bundle") else "pom", out)


def served(g, a, v):
    """v, or the next version the repository serves (the mirror lacks some), or its newest."""
    if get(base(g, a, v) + ".pom"):
        return v
    meta = get(f"{g.replace('.', '/')}/{a}/maven-metadata.xml") or b""
    have = sorted(re.findall(r"<version>([^<]+)</version>", meta.decode()), key=vkey)
    return next((x for x in have if vkey(x) >= vkey(v) and get(base(g, a, x) + ".pom")), have[-1] if have else v)


def resolve(roots, have):
    best = dict(have)
    queue = [tuple(r.split(":")) for r in roots]
    while queue:
        g, a, v = queue.pop()
        ga = f"{g}:{a}"
        if SKIP.match(ga):
            continue
        v = served(g, a, pinned(ga, v))
        if ga in best and vkey(best[ga][0]) >= vkey(v) and best[ga][1] is not None:
            continue
        typ, ds = deps_of(g, a, v)
        best[ga] = (v, typ)
        queue.extend(ds)
    return best


def render(best, scope):
    out = []
    for ga, (v, typ) in sorted(best.items()):
        if typ in ("redirect", "pom"):
            continue
        g, a = ga.split(":")
        t = "" if typ == "jar" else f"<type>{typ}</type>"
        s = "" if scope == "compile" else f"<scope>{scope}</scope>"
        out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}{s}"
                   "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
                   "</dependency>")
    return out


main = resolve(MAIN, {})
both = resolve(TEST, main)
lines = render(main, "compile") + render({k: v for k, v in both.items() if k not in main}, "test")
pom = open("pom.xml").read()
start, end = "    <!-- FLAT-DEPS start", "    <!-- FLAT-DEPS end -->"
i, j = pom.index(start), pom.index(end)
head = pom[i:pom.index("\n", i) + 1]
open("pom.xml", "w").write(pom[:i] + head + "\n".join(lines) + "\n" + pom[j:])
print(len(lines), "dependencies written", file=sys.stderr)
