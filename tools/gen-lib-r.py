#!/usr/bin/env python3
"""gen-lib-r.py R_DIR APP_PACKAGE AARS_DIR: aapt v1 writes the whole merged R into every --extra-packages
package, which makes kotlinc and javac slow. Write each library's R.java instead with only the fields its
R.txt lists, their values taken from the app's R (the same resource table)."""
import os, re, sys
rdir, app, aars = sys.argv[1], sys.argv[2], sys.argv[3]
src = open(os.path.join(rdir, *app.split("."), "R.java"), encoding="utf-8").read()
vals = {}
for cm in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", src, re.S):
    for fm in re.finditer(r"public static (?:final )?(int(?:\[\])?) (\w+)\s*=\s*(.*?);", cm.group(2), re.S):
        vals[(cm.group(1), fm.group(2))] = (fm.group(1), fm.group(3))
n = 0
for a in sorted(os.listdir(aars)):
    m, rt = os.path.join(aars, a, "AndroidManifest.xml"), os.path.join(aars, a, "R.txt")
    if not (os.path.isfile(m) and os.path.isfile(rt)): continue
    pm = re.search(r'package="([^"]+)"', open(m, encoding="utf-8").read())
    if not pm or pm.group(1) == app: continue
    types = {}
    for line in open(rt, encoding="utf-8"):
        p = line.split()
        if len(p) >= 3 and (p[1], p[2]) in vals: types.setdefault(p[1], []).append(p[2])
    out = os.path.join(rdir, *pm.group(1).split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write(f"package {pm.group(1)};\n\npublic final class R {{\n")
        for t, names in sorted(types.items()):
            f.write(f"    public static final class {t} {{\n")
            for nm in dict.fromkeys(names):
                ty, v = vals[(t, nm)]
                f.write(f"        public static final {ty} {nm} = {v};\n")
            f.write("    }\n")
        f.write("}\n")
    n += 1
print(f"gen-lib-r: R.java for {n} library packages")
