#!/usr/bin/env python3
"""select-sources.py EXCLUDE_FILE OUT_DIR SRC_ROOT...: mirror every .kt/.java file of the source roots into
OUT_DIR as symlinks, leaving out the files that EXCLUDE_FILE names (one path or glob a line, relative to its
root, e.g. com/dranelor/liberation/fragments/HomeFragment.kt or com/brightcove/**; # starts a comment)."""
import fnmatch, os, shutil, sys
excl_file, out, roots = sys.argv[1], sys.argv[2], sys.argv[3:]
pats = [l.split("#")[0].strip() for l in open(excl_file, encoding="utf-8")]
pats = [p for p in pats if p]
shutil.rmtree(out, ignore_errors=True)
n = skipped = 0
for root in roots:
    if not os.path.isdir(root): continue
    for d, _, files in os.walk(root):
        for f in files:
            if not f.endswith((".kt", ".java")): continue
            src = os.path.join(d, f); rel = os.path.relpath(src, root)
            if any(fnmatch.fnmatch(rel, p) for p in pats):
                skipped += 1; continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(src), dst); n += 1
print(f"select-sources: {n} files in, {skipped} left out by {excl_file}")
