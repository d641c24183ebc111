#!/usr/bin/env python3
"""Prints javac's errors for the given source files (paths relative to src/main/java), compiled
with every file that the pom's exclusion list lets in. Run from a checkout root after
`mvn -o -q process-sources`. Usage: python3 tools/why.py com/lanlevia/x/Y.java [...]"""
import subprocess, re, os, sys, tempfile, fnmatch
root=os.getcwd()
cpf=os.path.join(root,"target","cp.txt")
if not os.path.exists(cpf):
    subprocess.run(["mvn","-q","-o","dependency:build-classpath","-Dmdep.outputFile="+cpf],check=True,capture_output=True)
cp=open(cpf).read().strip()+":"+root+"/target/classes"
p=open(root+"/pom.xml").read()
block=p[p.index("BEGIN EXCLUDED"):p.index("END EXCLUDED")]
pats=re.findall(r"<exclude>([^<]+)</exclude>",block)
want=set(sys.argv[1:])
files=[]
for base in [root+"/src/main/java", root+"/target/generated-sources/r", root+"/stubs/java"]:
    for d,_,fs in os.walk(base):
        for f in fs:
            if not f.endswith(".java"): continue
            rel=os.path.relpath(os.path.join(d,f),base)
            if base.endswith("src/main/java") and rel not in want and any(fnmatch.fnmatch(rel,x.replace("**","*")) for x in pats): continue
            files.append(os.path.join(d,f))
out=tempfile.mkdtemp(); lst=os.path.join(out,"srcs.txt"); open(lst,"w").write("\n".join(files))
r=subprocess.run(["javac","-proc:none","-nowarn","-implicit:none","-Xmaxerrs","100000","-encoding","UTF-8","-d",out+"/c","-cp",cp,"@"+lst],capture_output=True,text=True)
lines=r.stderr.splitlines(); show=False; n=0
for l in lines:
    m=re.match(r"^(/\S+\.java):\d+: error",l)
    if m: show=any(m.group(1).endswith("/"+w) for w in want) or not want; n+=show
    if show: print(l)
print("errors in the given files:",n, "(total errors:", sum(1 for l in lines if re.match(r'^/\S+\.java:\d+: error',l)),")")
