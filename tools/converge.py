#!/usr/bin/env python3
"""Recomputes the pom's exclusion list: the files of src/main/java (bar kotlin/, kotlinx/, x2/)
that don't compile with the rest, found by compiling repeatedly and setting aside the files with
errors. Run from a checkout's root after `mvn -q process-sources` (it needs target/classes and
the generated R). Rewrites the block between BEGIN EXCLUDED and END EXCLUDED in pom.xml.
Usage: python3 tools/converge.py [--dry]"""
import subprocess, re, os, sys, tempfile
root=os.getcwd()
cpf=os.path.join(root,"target","cp.txt")
subprocess.run(["mvn","-q","-o","dependency:build-classpath","-Dmdep.outputFile="+cpf],check=True,capture_output=True)
cp=open(cpf).read().strip()+":"+root+"/target/classes"
files=[]
for d,_,fs in os.walk(root+"/src/main/java"):
    rel=os.path.relpath(d,root+"/src/main/java")
    if rel.split("/")[0] in ("kotlin","kotlinx","x2"): continue
    files+= [os.path.join(d,f) for f in fs if f.endswith(".java")]
extra=[]
for base in [root+"/target/generated-sources/r", root+"/stubs/java"]:
    for d,_,fs in os.walk(base):
        extra+=[os.path.join(d,f) for f in fs if f.endswith(".java")]
out=tempfile.mkdtemp(); lst=os.path.join(out,"srcs.txt")
excluded=set(); it=0
while True:
    it+=1
    cur=[f for f in files if f not in excluded]
    open(lst,"w").write("\n".join(cur+extra))
    r=subprocess.run(["javac","-proc:none","-nowarn","-implicit:none","-Xmaxerrs","1000000","-encoding","UTF-8","-d",out+"/c","-cp",cp,"@"+lst],capture_output=True,text=True)
    bad=set(m.group(1) for m in re.finditer(r"^(/\S+\.java):\d+: error",r.stderr,re.M))
    print("round",it,"files",len(cur),"with errors",len(bad),flush=True)
    if not bad:
        if r.returncode!=0: print(r.stderr[-3000:]); sys.exit(1)
        break
    if bad & set(extra):
        print("errors in stubs/ or R (fix these first):"); print("\n".join(sorted(bad & set(extra))))
        print("\n".join(l for l in r.stderr.splitlines() if any(b in l for b in bad & set(extra)))[:5000]); sys.exit(1)
    excluded|=bad
ex=sorted(os.path.relpath(f,root+"/src/main/java").replace("$$","??") for f in excluded)
print("excluded",len(ex))
# tests: those that don't compile against what compiles now are set aside too
tfiles=[]; tbase=root+"/src/test/java"
for d,_,fs in os.walk(tbase):
    tfiles+=[os.path.join(d,f) for f in fs if f.endswith(".java")]
textra=[]
for d,_,fs in os.walk(root+"/stubs/server/java"):
    textra+=[os.path.join(d,f) for f in fs if f.endswith(".java")]
texcluded=set()
while True:
    cur=[f for f in tfiles if f not in texcluded]
    open(lst,"w").write("\n".join(cur+textra))
    r=subprocess.run(["javac","-proc:none","-nowarn","-implicit:none","-Xmaxerrs","1000000","-encoding","UTF-8","-d",out+"/t","-cp",cp+":"+out+"/c","@"+lst],capture_output=True,text=True)
    bad=set(m.group(1) for m in re.finditer(r"^(/\S+\.java):\d+: error",r.stderr,re.M))
    if not bad: break
    if bad & set(textra):
        print("errors in stubs/server:"); print(r.stderr[-4000:]); sys.exit(1)
    texcluded|=bad
tex=sorted(os.path.relpath(f,tbase) for f in texcluded)
print("tests set aside (they don't compile yet):",len(tex)); print("\n".join("  "+t for t in tex))
if "--dry" in sys.argv: print("\n".join(ex)); sys.exit(0)
p=open(root+"/pom.xml").read()
if "BEGIN TEST EXCLUDED" in p:
    a=p.index("<!-- BEGIN TEST EXCLUDED"); a=p.index("\n",a)+1
    b=p.index("            <!-- END TEST EXCLUDED -->")
    p=p[:a]+"".join(f"            <testExclude>{t}</testExclude>\n" for t in tex)+p[b:]
a=p.index("<!-- BEGIN EXCLUDED"); a=p.index("\n",a)+1
b=p.index("            <!-- END EXCLUDED -->")
keep="            <exclude>kotlin/**</exclude>\n            <exclude>kotlinx/**</exclude>\n            <exclude>x2/**</exclude>\n"
p=p[:a]+keep+"".join(f"            <exclude>{e}</exclude>\n" for e in ex)+p[b:]
open(root+"/pom.xml","w").write(p)
