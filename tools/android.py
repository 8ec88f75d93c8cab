#!/usr/bin/env python3
"""The Android part of the Maven build, run by exec-maven-plugin at generate-sources.

Maven puts no AAR on a class path and links no resources, so this script:
1. unpacks the classes of every AAR dependency: target/aar/main into target/classes,
   the test-only ones (target/aar/all less main) into target/test-classes;
2. extracts each AAR's res/, rewrites what Debian's aapt (v1, framework-res of API 29)
   can't read, and links the app's resources (src/main/res, src/main/AndroidManifest.xml)
   over them into target/android/resources.ap_;
3. writes the R classes: ru.alrato.api.R holds the whole table, each library's R
   extends its types (library bytecode reads its ids through the superclass);
4. fails when an id of the first commit's hand-written com/alrato/full/R.java differs
   from the one aapt gave its name (res/values/public.xml pins them).

usage: android.py <target dir> <framework-res.apk>
"""
import hashlib
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = 'com.alrato.full'
TABLE_PACKAGE = 'ru.alrato.api'
HAND_WRITTEN_R = 'src/main/java/com/alrato/full/R.java'
# Framework attributes newer than the API 29 framework-res that library code reads at run time
# through its R.styleable indexes: they are put back into the generated arrays.
NEWER_FRAMEWORK_ATTRS = {'lStar': 0x01010647}


def digest(*parts):
    h = hashlib.sha1()
    for p in parts:
        h.update(str(p).encode())
        h.update(b'\0')
    return h.hexdigest()


def up_to_date(stamp, key):
    return os.path.exists(stamp) and open(stamp).read() == key


def aars(folder):
    return sorted(f for f in os.listdir(folder) if f.endswith('.aar')) if os.path.isdir(folder) else []


def unpack_classes(names, folder, dest, stamp):
    key = digest(*names)
    if up_to_date(stamp, key):
        return
    services = {}
    for name in names:
        stem = name[:-4]
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            jars = [n for n in aar.namelist() if n == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', n)]
            for i, jar_name in enumerate(jars):
                with zipfile.ZipFile(io.BytesIO(aar.read(jar_name))) as jar:
                    for entry in jar.infolist():
                        path = entry.filename
                        if entry.is_dir() or path.endswith('module-info.class') or path.startswith('META-INF/versions/'):
                            continue
                        if path.startswith('META-INF/services/'):
                            services.setdefault(path, []).append(jar.read(entry))
                            continue
                        if path.endswith('.kotlin_module'):
                            # one folder holds every library: keep each module file under its own name
                            path = f'META-INF/{stem}-{i}-{os.path.basename(path)}'
                        elif path.startswith('META-INF/'):
                            continue
                        target = os.path.join(dest, path)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, 'wb') as out:
                            out.write(jar.read(entry))
    for path, parts in services.items():
        target = os.path.join(dest, path)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, 'wb') as out:
            out.write(b'\n'.join(parts))
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, 'w').write(key)


def framework_attrs(framework_res, cache):
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', framework_res], capture_output=True, text=True, check=True).stdout
        open(cache, 'w').write('\n'.join(sorted(set(re.findall(r'android:attr/(\w+)', out)))))
    return set(open(cache).read().split())


class ResRewriter:
    """Rewrites library resources into what aapt v1 and the API 29 framework accept."""

    def __init__(self, known_attrs):
        self.known = known_attrs
        self.removed_styleable_attrs = {}  # styleable -> [android attr names left out]

    def newer(self, attr):
        return attr not in self.known

    def values(self, text):
        text = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<macro\s+name="[^"]+">.*?</macro>', '', text, flags=re.S)
        text = re.sub(r'<dimen\s+name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

        def styleable(m):
            def attr(a):
                name = re.search(r'name="android:(\w+)"', a.group(0))
                if not name:
                    return a.group(0)
                if self.newer(name.group(1)):
                    self.removed_styleable_attrs.setdefault(m.group(1), []).append(name.group(1))
                    return ''
                return re.sub(r'\s+format="[^"]*"', '', a.group(0))
            body = re.sub(r'<attr\b[^>]*/>', attr, m.group(2))
            return m.group(0)[:m.start(2) - m.start(0)] + body + '</declare-styleable>'

        text = re.sub(r'<declare-styleable\s+name="([^"]+)"[^>]*>(.*?)</declare-styleable>', styleable, text, flags=re.S)
        text = re.sub(r'<item\s+name="android:(\w+)"[^>]*>[^<]*</item>',
                      lambda m: '' if self.newer(m.group(1)) else m.group(0), text)
        return text

    def xml(self, text):
        text = re.sub(r'"@id/', '"@+id/', text)
        return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if self.newer(m.group(1)) else m.group(0), text)


def extract_res(folder, names, res_root, rewriter):
    """Extracts each AAR's res/ under res_root/<aar>; returns [(res dir, package or None)]."""
    result = []
    for name in names:
        stem = name[:-4]
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            entries = aar.namelist()
            package = None
            if 'R.txt' in entries and aar.read('R.txt').strip():
                package = re.search(rb'package="([^"]+)"', aar.read('AndroidManifest.xml')).group(1).decode()
            res_files = [n for n in entries if n.startswith('res/') and not n.endswith('/')]
            if not res_files:
                if package:
                    result.append((None, package))
                continue
            macros = {}
            for n in res_files:
                if n.startswith('res/values') and n.endswith('.xml'):
                    for m in re.finditer(r'<macro\s+name="([^"]+)">(.*?)</macro>', aar.read(n).decode('utf-8'), re.S):
                        macros[m.group(1)] = m.group(2).strip()
            dest = os.path.join(res_root, stem)
            for n in res_files:
                folder_name = n.split('/')[1]
                version = re.search(r'-v(\d+)(-|$)', folder_name)
                if version and int(version.group(1)) > 29:
                    continue  # API 30+ resources: the API 29 framework lacks what they name
                data = aar.read(n)
                if n.endswith('.xml'):
                    text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), data.decode('utf-8'))
                    text = rewriter.values(text) if folder_name.startswith('values') else rewriter.xml(text)
                    data = text.encode('utf-8')
                target = os.path.join(dest, n[len('res/'):])
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with open(target, 'wb') as out:
                    out.write(data)
            result.append((dest, package))
    return result


def parse_r(text):
    """{type: {name: value}} of the int fields of an R.java."""
    table, current = {}, None
    for line in text.splitlines():
        m = re.match(r'\s*public static (final )?class (\w+)', line)
        if m:
            current = table.setdefault(m.group(2), {})
            continue
        m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and current is not None:
            current[m.group(1)] = int(m.group(2), 0)
    return table


def put_back_styleable_attrs(text, removed):
    """Adds the framework attrs that were left out of declare-styleables back into R.styleable."""
    for styleable, attrs in removed.items():
        ids = {a: NEWER_FRAMEWORK_ATTRS[a] for a in attrs if a in NEWER_FRAMEWORK_ATTRS}
        m = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\};)' % styleable, text)
        if not ids or not m:
            continue
        old = [int(v, 0) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
        index_fields = re.findall(r'public static final int (%s_(\w+))\s*=\s*(\d+);' % styleable, text)
        by_index = {int(i): field for field, _, i in index_fields}
        entries = [(v, by_index.get(i)) for i, v in enumerate(old)] + [(v, f'{styleable}_android_{a}') for a, v in ids.items()]
        entries.sort(key=lambda e: e[0])
        text = text[:m.start(2)] + ' ' + ', '.join('0x%08x' % v for v, _ in entries) + ' ' + text[m.end(2):]
        for field, _, _ in index_fields:
            text = re.sub(r'public static final int %s\s*=\s*\d+;' % field, '', text)
        fields = ''.join(f'public static final int {f}={i};\n        ' for i, (_, f) in enumerate(entries) if f)
        text = text.replace(m.group(1), fields + m.group(1), 1)
    return text


def main():
    target, framework_res = sys.argv[1], sys.argv[2]
    main_aars = aars(os.path.join(target, 'aar/main'))
    test_aars = [a for a in aars(os.path.join(target, 'aar/all')) if a not in main_aars]
    android = os.path.join(target, 'android')
    os.makedirs(android, exist_ok=True)
    unpack_classes(main_aars, os.path.join(target, 'aar/main'), os.path.join(target, 'classes'), os.path.join(android, 'classes.stamp'))
    unpack_classes(test_aars, os.path.join(target, 'aar/all'), os.path.join(target, 'test-classes'), os.path.join(android, 'test-classes.stamp'))

    app_res = 'src/main/res'
    manifest = 'src/main/AndroidManifest.xml'
    inputs = [open(__file__).read(), open(manifest).read(), open(HAND_WRITTEN_R).read()] + main_aars
    for root, _, files in sorted(os.walk(app_res)):
        for f in sorted(files):
            p = os.path.join(root, f)
            inputs.append(p + ':' + hashlib.sha1(open(p, 'rb').read()).hexdigest())
    stamp = os.path.join(android, 'resources.stamp')
    key = digest(*inputs)
    r_out = os.path.join(target, 'generated-sources/r')
    if up_to_date(stamp, key) and os.path.isdir(r_out):
        return

    rewriter = ResRewriter(framework_attrs(framework_res, os.path.join(android, 'framework-attrs.txt')))
    lib_res = os.path.join(android, 'lib-res')
    shutil.rmtree(lib_res, ignore_errors=True)
    libs = extract_res(os.path.join(target, 'aar/main'), main_aars, lib_res, rewriter)
    gen = os.path.join(android, 'gen')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework_res,
           '-J', gen, '-F', os.path.join(android, 'resources.ap_')]
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for res, _ in libs:
        if res:
            cmd += ['-S', res]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    if subprocess.run(cmd).returncode != 0:
        sys.exit('aapt failed')

    generated = open(os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')).read()
    table = parse_r(generated)
    hand = parse_r(open(HAND_WRITTEN_R).read())
    differ = [f'{t}.{n}: R.java 0x{v:08x}, aapt 0x{table[t][n]:08x}'
              for t, names in hand.items() for n, v in names.items() if n in table.get(t, {}) and table[t][n] != v]
    missing = [f'{t}.{n}' for t, names in hand.items() for n in names if n not in table.get(t, {})]
    if differ:
        sys.exit('ids of ' + HAND_WRITTEN_R + ' differ from aapt\'s:\n  ' + '\n  '.join(differ))
    if missing:
        print(f'android.py: {len(missing)} names of {HAND_WRITTEN_R} are left out of res/ (nothing uses them)')

    shutil.rmtree(r_out, ignore_errors=True)
    text = generated.replace(f'package {APP_PACKAGE};', f'package {TABLE_PACKAGE};', 1)
    text = re.sub(r'public static final class (\w+)', r'public static class \1', text)
    text = put_back_styleable_attrs(text, rewriter.removed_styleable_attrs)
    write(r_out, TABLE_PACKAGE, text)
    for _, package in libs:
        if package and package not in (APP_PACKAGE, TABLE_PACKAGE):
            types = ''.join(f'    public static final class {t} extends {TABLE_PACKAGE}.R.{t} {{ private {t}() {{}} }}\n'
                            for t in sorted(table))
            write(r_out, package, f'package {package};\n\n/** Ids of this library, read from the app\'s whole table. */\n'
                                  f'public final class R {{\n    private R() {{}}\n{types}}}\n')
    open(stamp, 'w').write(key)


def write(root, package, text):
    path = os.path.join(root, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write(text)


if __name__ == '__main__':
    main()
