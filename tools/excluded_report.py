#!/usr/bin/env python3
"""Writes EXCLUDED.md: each file of the pom's exclusion list with the first reason javac gives."""
import subprocess, re, os, sys, collections
root=os.getcwd()
p=open(root+"/pom.xml").read()
block=p[p.index("BEGIN EXCLUDED"):p.index("END EXCLUDED")]
pats=[x for x in re.findall(r"<exclude>([^<]+)</exclude>",block) if not x.endswith("/**")]
files=[x.replace("??","$$") for x in pats]
r=subprocess.run(["python3",os.path.join(os.path.dirname(os.path.abspath(__file__)),"why.py")]+files,capture_output=True,text=True,cwd=root)
reasons={}
lines=r.stdout.splitlines()
for i,l in enumerate(lines):
    m=re.match(r"^/\S+/src/main/java/(\S+\.java):\d+: error: (.*)",l)
    if not m or m.group(1) in reasons: continue
    msg=m.group(2)
    sym=""
    for k in range(i+1,min(i+5,len(lines))):
        s=re.match(r"\s+symbol:\s+(.*)",lines[k])
        if s: sym=s.group(1).strip(); break
    reasons[m.group(1)]=(msg+(": "+sym if sym else "")).replace("|","/")[:140]
ex=set(l.split("/")[-1][:-5] for l in files)
out=["# Files of the first commit left out of the build","",
"These files stand in the pom's exclusion list because they don't compile: renamed library internals",
"with minified names that the first commit doesn't hold and that nothing in the app uses. The reason",
"given is javac's first error for the file (or the left-out files it waits on).","",
"Always left out: `src/main/java/kotlin/**`, `kotlinx/**` and `x2/**`, renamed copies of Kotlin",
"standard-library and kotlinx-coroutines internals (package `kotlin` is reserved for the standard",
"library; they use undeclared minified types) that nothing in the app uses.","",
"| file | first error |","| --- | --- |"]
bad={os.path.basename(f)[:-5]: f for f in files}
def waits(f):
    try: src=open(root+"/src/main/java/"+f,encoding="utf-8",errors="replace").read()
    except OSError: return "waits on another left-out file"
    me=os.path.basename(f)[:-5]
    names=[n for n in bad if n!=me and re.search(r"\b"+re.escape(n)+r"\b",src)]
    direct=[n for n in names if bad[n] in reasons]
    pick=(direct or names)[:3]
    return "waits on left-out " + ", ".join(pick) if pick else "waits on another left-out file"
for f in sorted(files):
    out.append(f"| `{f}` | {reasons.get(f) or waits(f)} |")
open(root+"/EXCLUDED.md","w").write("\n".join(out)+"\n")
print(len(files),"files;",len(reasons),"with a reason")
