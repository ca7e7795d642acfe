#!/usr/bin/env bash
# Quick error sweep for work in progress (not part of the build): javac over the Java sources
# with Lombok, against the same class path and R.java as the Maven build.
#   build/check.sh NAME          every Java file under src/main/java, excluded or not
#   build/check.sh NAME built    only the files the build compiles now
# Output: /tmp/check-NAME/errors.txt (javac's messages) and a count per folder on stdout.
set -uo pipefail
name=$1; mode=${2:-all}
base=$(cd "$(dirname "$0")/.." && pwd)
dir=/tmp/check-$name; mkdir -p "$dir"
if [ ! -s "$dir/cp.txt" ]; then
  (cd "$base" && mvn -q -B initialize dependency:build-classpath -Dbuild.dir="$dir/target" \
     -Dmdep.outputFile="$dir/cp.txt") >/dev/null
fi
if [ "$mode" = all ]; then echo '*' > "$dir/also.txt"; else echo '# none' > "$dir/also.txt"; fi
python3 "$base/build/prepare.py" "$base" "$dir/target" "$dir/also.txt" || { echo "prepare.py (aapt) failed"; exit 1; }
find "$dir/target/src" -name '*.java' > "$dir/files.txt"
rm -rf "$dir/out"
lombok=$(tr ':' '\n' < "$dir/cp.txt" | grep lombok | head -1)
javac -d "$dir/out" -cp "$dir/target/classes:$(cat "$dir/cp.txt")" -processorpath "$lombok" \
  -Xmaxerrs 100000 -nowarn -encoding UTF-8 -implicit:none \
  $(find "$dir/target/generated-sources/r" -name '*.java') @"$dir/files.txt" > "$dir/errors.txt" 2>&1
sed -i "s#$dir/target/src/##" "$dir/errors.txt"
echo "errors: $(grep -c ': error:' "$dir/errors.txt")"
grep -oE '^[^ :]+\.java:[0-9]+: error' "$dir/errors.txt" | sed -E 's#/[^/]+\.java:.*##' | sort | uniq -c | sort -rn | head -40
